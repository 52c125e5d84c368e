/*
 * Places widgets through WidgetProvider and drives UpdateWidgetService the way its alarm would. It
 * then checks the widget views, the toast message, the alarm and the tap actions. The
 * PartialUpdates shadow supplies partial updates, so views the app changes in place also reach the
 * view these tests read. AsyncTasks wait in a paused executor until run() releases them.
 * Preferences are written before place() or run() so that the next update reads them.
 */
package ru.drarovio.affirmations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.drarovio.affirmations.activity.MainActivity;
import ru.drarovio.affirmations.widget.UpdateWidgetService;
import ru.drarovio.affirmations.widget.WidgetProvider;

/** The widget, placed through its provider and updated by the scheduled service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class)
public class WidgetTest {
	/** The home screen's partial update, which Robolectric leaves out: it applies the views on top of the widget's own. */
	@Implements(AppWidgetManager.class)
	public static class PartialUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
			// reapply writes only the recorded actions onto the existing view, keeping whatever
			// earlier updates set.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
		}
	}

	/**
	 * The four lines of category 2, in the women's form that applies when no choice is stored.
	 */
	private static final List<String> WEALTH = Arrays.asList("Деньги приходят ко мне легко.", "Я достойна богатства.",
			"Я открыта для изобилия.", "Мои доходы растут каждый день.");
	private PausedExecutorService executor = new PausedExecutorService();
	private Application app;
	private SharedPreferences prefs;
	private ShadowAppWidgetManager widgets;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private int place() {
		return widgets.createWidget(WidgetProvider.class, R.layout.widget);
	}

	/** Runs the service that the widget's alarm starts, as the alarm would. */
	private void run() {
		// Takes the intent from the PendingIntent of the next scheduled alarm, so placing a widget
		// must already have scheduled one.
		Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		// Starts the service with flags 0 and start id 1, delivering the same intent the alarm
		// carries.
		Robolectric.buildService(UpdateWidgetService.class, alarm).create().startCommand(0, 1);
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView text(int id) {
		return (TextView) widgets.getViewFor(id).findViewById(R.id.widgetText);
	}

	private int resourceOf(int id, int view) {
		return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void placedWidgetShowsALineOfItsCategoryAndTheMessage() {
		// These settings are written before placing, so the first update already uses them.
		prefs.edit().putString("widget_update", "5 Минут").putString("widget_font_size", "18").putString("message_place", "Верх").commit();
		int id = place();
		// 1 << 2 is 4, leaving only category 2, whose icon is wealth.
		prefs.edit().putInt("widget_category" + (10 + id), 1 << 2).commit();
		run();
		// "5 Минут" becomes an interval of 5 * 60 * 1000 = 300000 ms on the elapsed-realtime
		// clock.
		assertEquals(5 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarms.peekNextScheduledAlarm().getType());

		String line = text(id).getText().toString();
		assertTrue(line, WEALTH.contains(line));
		assertEquals(R.drawable.wealth, resourceOf(id, R.id.widgetImage));
		// With no stored theme, the background is background_round_black_tr and the text is white.
		assertEquals(R.drawable.background_round_black_tr, resourceOf(id, R.id.widgetBackground));
		assertEquals(0xFFFFFFFF, text(id).getCurrentTextColor());
		// The size string "18" gives 18 px at Robolectric's default density.
		assertEquals(18f, text(id).getTextSize(), 0.01f);

		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.widgetText);
		assertEquals(line, message.getText().toString());
		// "Верх" as the message place puts the toast at Gravity.TOP.
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

		text(id).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widgets.getViewFor(id).findViewById(R.id.widgetImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateWidgetService.class.getName(), update.getComponent().getClassName());
		// The image tap asks the service to update only this widget's id.
		assertTrue(Arrays.equals(new int[] { id }, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));

		// A home screen that builds the widget anew from each full update, as after a restart.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		run();
		// A recreated widget keeps only what the full update sets, so the tap still opening
		// MainActivity shows the full update carries the click intent.
		assertTrue(WEALTH.contains(text(id).getText().toString()));
		text(id).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyLineOfTheCategoryCanBePicked() {
		// Only category 1 (marriage): the runs pick each of its four lines, the last one too.
		int id = place();
		prefs.edit().putInt("widget_category" + (10 + id), 1 << 1).commit();
		Set<String> seen = new HashSet<String>();
		// If each pick is uniform, sixty picks miss a given line with chance 0.75^60 ≈ 3.2e-8, so
		// missing any of the four is about 1.3e-7.
		for (int i = 0; i < 60; i++) {
			run();
			assertEquals(R.drawable.marriage, resourceOf(id, R.id.widgetImage));
			seen.add(text(id).getText().toString());
		}
		assertEquals(4, seen.size());
	}

	@Test
	public void maskPicksOnlyAmongItsCategories() {
		int id = place();
		// 1 | 1 << 15 = 32769, which is bits 0 and 15: love_sex and stress.
		prefs.edit().putInt("widget_category" + (10 + id), 1 | 1 << 15).commit();
		for (int i = 0; i < 20; i++) {
			run();
			int icon = resourceOf(id, R.id.widgetImage);
			assertTrue(icon == R.drawable.love_sex || icon == R.drawable.stress);
		}
	}

	@Test
	public void themesSetBackgroundAndTextColour() {
		prefs.edit().putString("widget_theme", "background_round_white_fl").commit();
		int id = place();
		run();
		assertEquals(R.drawable.background_round_white_fl, resourceOf(id, R.id.widgetBackground));
		assertEquals(0xFF000000, text(id).getCurrentTextColor());

		// The custom theme reads both colours from this widget's own keys.
		prefs.edit().putString("widget_theme", "custom").putInt("widget_text_color" + id, 0xFF00FF00)
				.putInt("widget_background_color" + id, 0xFF0000FF).commit();
		run();
		assertEquals(0xFF00FF00, text(id).getCurrentTextColor());
		ImageView background = (ImageView) widgets.getViewFor(id).findViewById(R.id.widgetBackground);
		// The custom background is a bitmap, so one pixel is read to check its fill colour.
		assertEquals(0xFF0000FF, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void messageCanBeTurnedOff() {
		// place() runs before commit, so the key already carries the new widget's id.
		prefs.edit().putBoolean("message_enabled" + place(), false).commit();
		run();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void textTapOpensSettingsOrCopies() {
		// The action is stored as the resource string itself, so the preference value has to match
		// it exactly.
		prefs.edit().putString("widget_action", app.getString(R.string.pref_widget_action_preferences)).commit();
		int id = place();
		run();
		text(id).performClick();
		assertEquals(Pregerences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putString("widget_action", app.getString(R.string.pref_widget_action_copy)).commit();
		// run() follows each change, so the tap being checked comes from an update made under that
		// setting.
		run();
		String line = text(id).getText().toString();
		text(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(line, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// The toast text is the resource prefix followed directly by the line.
		assertEquals(app.getString(R.string.toast_widget_copy) + line, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removingTheLastWidgetCancelsTheAlarm() {
		int id = place();
		// The process has restarted since the alarm was set.
		ReflectionHelpers.setStaticField(WidgetProvider.class, "pendingIntent", null);
		// With both cached fields cleared, the disable path has to cancel the alarm without them.
		ReflectionHelpers.setStaticField(WidgetProvider.class, "alarmManager", null);
		// onReceive gets ACTION_APPWIDGET_DISABLED directly, the broadcast for the last widget
		// being removed.
		widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
