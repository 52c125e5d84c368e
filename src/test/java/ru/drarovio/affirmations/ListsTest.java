/*
 * Drives the category list, the affirmation list, the menus and the rules screen on a phone
 * layout, and with the "large" qualifier on a two-pane tablet layout. AsyncTasks go to a paused
 * executor set before each test. Lists that load in the background fill only when finishTasks runs
 * those tasks and then drains the main looper. openLoveSex and longPress hold the steps several
 * tests share. Preference changes last through a test, so a later launch sees them.
 */
package ru.drarovio.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ru.drarovio.affirmations.activity.ListContentActivity;
import ru.drarovio.affirmations.activity.MainActivity;
import ru.drarovio.affirmations.activity.RulesActivity;
import ru.drarovio.affirmations.fragments.RulesFragment;

/** Categories, affirmation actions, menus and rules, on a phone and a tablet. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Holds every AsyncTask the app submits until runAll is called; each test instance gets a new
	 * one.
	 */
	private PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() {
		// Must be set before any launch so that the app's tasks land in this executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	private void finishTasks() {
		executor.runAll();
		// The looper is idled after runAll because results posted back to the main thread run only
		// once it is drained.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps category 0 (love_sex) on the main screen and opens the activity that the tap starts. */
	private Activity openLoveSex() throws Exception {
		Activity main = AppStartTest.launch();
		ListView sections = (ListView) main.findViewById(R.id.sectionList);
		// Position 0 is love_sex, the first entry of Constants.categories. On a phone the tap
		// starts an activity instead of opening a pane.
		sections.performItemClick(null, 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ListContentActivity.class.getName(), started.getComponent().getClassName());
		// Building from the recorded intent carries over whatever extras the tap put into it.
		Activity content = Robolectric.buildActivity(ListContentActivity.class, started).setup().get();
		finishTasks();
		return content;
	}

	private static String texts(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reads the listItemTextStatus view of each row, so the string holds every line in
			// order, each ended by a newline.
			text.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.listItemTextStatus)).getText()).append('\n');
		}
		return text.toString();
	}

	@Test
	public void categoryShowsEveryLineInTheChosenForm() throws Exception {
		Activity content = openLoveSex();
		assertEquals("Любовь и секс", ((TextView) content.findViewById(R.id.titleText)).getText().toString());
		assertEquals("Я достойна любви и нежности.\nЯ открыта для любви.\nМоё сердце полно любви, и я щедро делюсь ею.\nЯ любима и желанна.\n",
				texts((ListView) content.findViewById(R.id.contentList)));

		// Only the stored "sex" value changes; reopening the category reads it again and gives the
		// masculine forms.
		PreferenceManager.getDefaultSharedPreferences(content).edit().putString("sex", "Мужской").commit();
		content = openLoveSex();
		assertEquals("Я достоин любви и нежности.\nЯ открыт для любви.\nМоё сердце полно любви, и я щедро делюсь ею.\nЯ любим и желанен.\n",
				texts((ListView) content.findViewById(R.id.contentList)));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsRulesThenTheCategoryBesideTheList() throws Exception {
		MainActivity main = (MainActivity) AppStartTest.launch();
		// The large qualifier puts MainActivity into two panes, and the rules pane shows first.
		assertTrue(main.dualFragment);
		assertTrue(main.rulesFragment.isVisible());
		assertTrue(((TextView) main.findViewById(R.id.rulesText)).getText().toString().startsWith("Как работать"));

		((ListView) main.findViewById(R.id.sectionList)).performItemClick(null, 2, 2);
		// The first idle commits the fragment change, then finishTasks loads the category's lines.
		shadowOf(Looper.getMainLooper()).idle();
		finishTasks();
		assertTrue(main.listContentFragment.isVisible());
		assertTrue(main.rulesFragment.isHidden());
		assertEquals("Богатство", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
		assertTrue(texts((ListView) main.findViewById(R.id.contentList)).startsWith("Деньги приходят ко мне легко.\nЯ достойна богатства."));
		// In two panes the tap opens the category beside the list, so no activity is started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// The rules item of the category's menu brings the rules pane back.
		shadowOf(main).clickMenuItem(R.id.item_rules);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.rulesFragment.isVisible());
		assertTrue(main.listContentFragment.isHidden());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** Long-presses row 1 of the list and returns the context menu's dialog. */
	private static AlertDialog longPress(ListView list) {
		// A list that was never laid out has no child views. Measure and layout create the rows,
		// so row 1 exists to be long-pressed.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(1).performLongClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void affirmationTapHintsAndLongPressCopiesSharesAndMakesPost() throws Exception {
		Activity content = openLoveSex();
		ListView list = (ListView) content.findViewById(R.id.contentList);
		// A plain tap only shows a hint toast; the actions come from a long press.
		list.performItemClick(null, 1, 1);
		assertEquals(content.getString(R.string.toast_long_tap), ShadowToast.getTextOfLatestToast());

		AlertDialog menu = longPress(list);
		// Without the postcard package installed, the menu offers two items: copy and share.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		menu.getListView().performItemClick(null, 0, 0);
		assertEquals("Я открыта для любви.", ((ClipboardManager) content.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(content.getString(R.string.toast_in_clipboard), ShadowToast.getTextOfLatestToast());

		longPress(list).getListView().performItemClick(null, 1, 1);
		Intent chooser = shadowOf(content).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Я открыта для любви.", send.getStringExtra(Intent.EXTRA_TEXT));

		PackageInfo postcard = new PackageInfo();
		postcard.packageName = "ru.drarovio.postcard";
		shadowOf(content.getPackageManager()).installPackage(postcard);
		menu = longPress(list);
		// Once that package is installed a third item appears, and it sends the MAKE_POST_CARD
		// action with the line as the "text" extra.
		assertEquals(3, menu.getListView().getAdapter().getCount());
		menu.getListView().performItemClick(null, 2, 2);
		Intent post = shadowOf(content).getNextStartedActivity();
		assertEquals("MAKE_POST_CARD", post.getAction());
		assertEquals("Я открыта для любви.", post.getStringExtra("text"));
	}

	@Test
	public void menuOpensRulesSettingsAndAbout() throws Exception {
		Activity main = AppStartTest.launch();
		shadowOf(main).clickMenuItem(R.id.item_rules);
		assertEquals(RulesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.item_settings);
		assertEquals(Pregerences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.item_about);
		// The about dialog appears only after the looper runs the pending fragment transaction.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertTrue(shadowOf((AlertDialog) about).getMessage().toString().contains("Версия: 1.0"));
		((AlertDialog) about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the app's market page through a market URI.
		assertEquals("market://details?id=ru.drarovio.affirmations", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(main.getString(R.string.about_dlg_nbutton), ((AlertDialog) about).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void rulesShowTheTextInTheChosenForm() throws Exception {
		Activity main = AppStartTest.launch();
		shadowOf(main).clickMenuItem(R.id.item_rules);
		// The rules activity is built from the intent that the menu started, as on a phone.
		FragmentActivity rules = (FragmentActivity) Robolectric.buildActivity(RulesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView text = (TextView) rules.findViewById(R.id.rulesText);
		assertTrue(text.getText().toString().contains("Представляйте себя такой, какой хотите стать"));

		PreferenceManager.getDefaultSharedPreferences(rules).edit().putString("sex", "Мужской").commit();
		((RulesFragment) rules.getSupportFragmentManager().findFragmentById(R.id.rulesFrame)).update();
		// update() is called directly because the fragment reads the preference only in update(),
		// so changing it alone leaves the shown text as it was.
		assertTrue(text.getText().toString().contains("Представляйте себя таким, каким хотите стать"));
	}
}
