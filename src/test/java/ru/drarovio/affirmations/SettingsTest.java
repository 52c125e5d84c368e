/*
 * Opens the settings screen the way a user does, from the main menu, after placing one widget so
 * that its per-widget screen exists. Each test walks to a preference, clicks it and idles the main
 * looper so its dialog appears. It then checks what the dialog shows and what it writes to the
 * default preferences. Per-widget keys end with the widget id, except the category mask, whose key
 * adds ten to that id.
 */
package ru.drarovio.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.drarovio.affirmations.dialogs.ColorPickerDialog;
import ru.drarovio.affirmations.widget.WidgetProvider;

/** The settings screen, opened from the main menu with a widget placed. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private int widgetId;
	private Pregerences settings;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The widget is placed before the launch so that the settings screen built afterwards
		// lists it.
		widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(WidgetProvider.class, R.layout.widget);
		Activity main = AppStartTest.launch();
		shadowOf(main).clickMenuItem(R.id.item_settings);
		settings = (Pregerences) Robolectric.buildActivity(Pregerences.class, shadowOf(main).getNextStartedActivity()).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	/** The preferences of the widget's nested screen, in the order Pregerences adds them. */
	private PreferenceGroup widgetCategory() {
		// Index 1 of the top-level screen is the widget group, and its first entry is the screen
		// for the only widget.
		PreferenceGroup widgets = (PreferenceGroup) settings.getPreferenceScreen().getPreference(1);
		PreferenceScreen widget = (PreferenceScreen) widgets.getPreference(0);
		assertEquals("Виджет №1", widget.getTitle());
		return (PreferenceGroup) widget.getPreference(0);
	}

	private void click(Preference preference) {
		preference.performClick(settings.getPreferenceScreen());
		// Idling lets any dialog opened by the click be shown before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenListsItsPreferencesAndOpensAbout() {
		PreferenceScreen screen = settings.getPreferenceScreen();
		// The top-level screen has four entries, and the key of the per-widget message switch
		// carries the widget id.
		assertEquals(4, screen.getPreferenceCount());
		assertTrue(screen.findPreference("sex") != null);
		assertTrue(screen.findPreference("widget_theme") != null);
		assertTrue(screen.findPreference("message_enabled" + widgetId) != null);
		click(screen.findPreference("about"));
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains("Версия: 1.0"));
	}

	@Test
	public void categoryDialogTicksTheStoredMaskAndStoresTheNewOne() {
		// 5 is bits 0 and 2, so rows 0 and 2 should be ticked and row 1 not.
		prefs.edit().putInt("widget_category" + (10 + widgetId), 5).commit();
		click(widgetCategory().getPreference(0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertEquals(16, list.getAdapter().getCount());
		assertTrue(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
		assertTrue(list.isItemChecked(2));
		list.performItemClick(null, 15, 15);
		// Ticking row 15 and unticking row 0 leaves bits 2 and 15: 4 + 32768 = 32772.
		list.performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4 + 32768, prefs.getInt("widget_category" + (10 + widgetId), 0));
	}

	@Test
	public void colourPickersOpenAtTheStoredColourAndApplyANewOne() {
		click(widgetCategory().getPreference(2));
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// With nothing stored, this picker opens at 0x99000000; it is then closed without use.
		assertEquals(0x99000000, ((ColorDrawable) picker.findViewById(R.id.old_color_panel).getBackground()).getColor());
		picker.dismiss();

		click(widgetCategory().getPreference(1));
		picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(0xFFFFFFFF, ((ColorDrawable) picker.findViewById(R.id.old_color_panel).getBackground()).getColor());
		assertEquals(View.VISIBLE, slider(picker, 0).getVisibility());
		// Alpha 0x80 and green 0x10, with red and blue left at 0xFF, give 0x80FF10FF on the new
		// panel.
		slider(picker, 0).setProgress(0x80);
		slider(picker, 2).setProgress(0x10);
		View newPanel = picker.findViewById(R.id.new_color_panel);
		assertEquals(0x80FF10FF, ((ColorDrawable) newPanel.getBackground()).getColor());
		newPanel.performClick();
		// The tap stores the colour under this widget's text colour key and closes the picker.
		assertEquals(0x80FF10FF, prefs.getInt("widget_text_color" + widgetId, 0));
		assertFalse(picker.isShowing());
		// The old panel keeps the starting colour after the change.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) picker.findViewById(R.id.old_color_panel).getBackground()).getColor());
	}

	@Test
	public void themeDialogPreviewsEachThemeAndStoresTheTappedOne() {
		click(settings.getPreferenceScreen().findPreference("widget_theme"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertEquals(5, list.getAdapter().getCount());
		// A row made for position 0 and reused for position 3, as the list recycles them.
		View white = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
		// A recycled row must show its own text and colour, so the adapter has to set both on
		// every call rather than only on fresh views.
		TextView text = (TextView) white.findViewById(R.id.widgetText);
		assertEquals("Белая", text.getText().toString());
		assertEquals(0xFF000000, text.getCurrentTextColor());
		white.performClick();
		// A row tap stores the theme's drawable name and closes the dialog with no confirm button.
		assertEquals("background_round_white_fl", prefs.getString("widget_theme", ""));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sexChoiceIsStored() {
		click(settings.getPreferenceScreen().findPreference("sex"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the list dialog is the masculine choice.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Мужской", prefs.getString("sex", ""));
	}

	/** Slider i of the picker: alpha, red, green, blue. */
	private static SeekBar slider(ColorPickerDialog picker, int i) {
		return (SeekBar) ((ViewGroup) picker.findViewById(R.id.color_picker_view)).getChildAt(i);
	}
}
