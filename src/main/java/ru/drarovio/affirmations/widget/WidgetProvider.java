/*
 * Schedules widget refreshes and routes widget broadcasts. onUpdate sets a repeating alarm that
 * starts UpdateWidgetService, and onDisabled cancels it when the last widget is removed. onReceive
 * handles four custom actions. An image tap asks the service to refresh one widget. The service's
 * tap event binds the text click to opening the main screen, opening preferences or copying. The
 * copy action puts the text on the clipboard, and the update-intent action binds each widget's
 * image click to a refresh of that widget alone.
 */
package ru.drarovio.affirmations.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import ru.drarovio.affirmations.Constants;
import ru.drarovio.affirmations.Pregerences;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.activity.MainActivity;

public class WidgetProvider extends AppWidgetProvider {

	static final String TAG = "WidgetProvider";
	/**
	 * These statics live only as long as the process, so onDisabled makes them again.
	 */
	static PendingIntent pendingIntent;
	static AlarmManager alarmManager;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		pendingIntent = updateServicePendingIntent(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference holds a label. "3 ", "5 " or "10 " select that many minutes, and anything
		// else, the default "1 " included, falls back to 3. For example "10 min" gives 10, an
		// interval of 600000 ms.
		String updateMinutes = prefs.getString("widget_update", "1 ");

		int min = 3;

		if (updateMinutes.contains("3 "))
			min = 3;
		if (updateMinutes.contains("5 "))
			min = 5;
		if (updateMinutes.contains("10 "))
			min = 10;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, and the first tick fires at once. Each
		// onUpdate resets the schedule to the current preference.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), min * 60 * 1000, pendingIntent);
	}

	/**
	 * The alarm's start of UpdateWidgetService. The same request code and FLAG_UPDATE_CURRENT
	 * yield an equal PendingIntent, so setRepeating replaces the earlier alarm instead of adding
	 * another, and cancel finds it.
	 */
	private static PendingIntent updateServicePendingIntent(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		return PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		try {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			pendingIntent = updateServicePendingIntent(context);
			// Cancel finds the alarm through the equal PendingIntent, so the service is no longer
			// started once no widget remains.
			alarmManager.cancel(pendingIntent);
			Log.i(TAG, "All widgets deleted");
		} catch (Exception e) {
			Log.i(TAG, e.getLocalizedMessage(), e);
		}
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// This comes from an image click, and the service gets only the ids this intent
			// carries.
			if (intent.getAction().equals(Constants.ACTION_WIDGET_UPDATE)) {
				Intent uintent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
				uintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
				context.startService(uintent);

			}
			if (intent.getAction().equals(Constants.ACTION_WIDGET_TAP)) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
				// The widget id and text come from the service's broadcast.
				int widgetId = intent.getExtras().getInt("wid");
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				String action = prefs.getString("widget_action", context.getString(R.string.pref_widget_action_default));
				if (action.equals(context.getString(R.string.pref_widget_action_default))) {
					final Intent actintent = new Intent(context, MainActivity.class);
					// Both activity intents use request code 0, so all widgets share one
					// PendingIntent for each screen.
					final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actintent, 0);
					views.setOnClickPendingIntent(R.id.widgetText, pendingIntent);
				} else if (action.equals(context.getString(R.string.pref_widget_action_preferences))) {
					final Intent actintent = new Intent(context, Pregerences.class);
					final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actintent, 0);
					views.setOnClickPendingIntent(R.id.widgetText, pendingIntent);
				} else if (action.equals(context.getString(R.string.pref_widget_action_copy))) {

					final Intent copy = new Intent(context, WidgetProvider.class);
					copy.setClass(context, WidgetProvider.class);
					copy.setAction(Constants.ACTION_WIDGET_COPY);
					copy.putExtra("text", intent.getExtras().getString("text"));
					// The widget id is the request code, so each widget keeps its own copy intent.
					// With one shared code, FLAG_UPDATE_CURRENT would give every widget the text
					// of the last one.
					final PendingIntent slideIntent = PendingIntent.getBroadcast(context, widgetId, copy, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.widgetText, slideIntent);

				}
				// A partial update keeps the text, image and theme that the service has set.
				appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
			}
			if (intent.getAction().equals(Constants.ACTION_WIDGET_COPY)) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The toast shows the string resource followed by the copied text.
				clipboard.setText(intent.getExtras().getString("text"));
				Toast.makeText(context, context.getString(R.string.toast_widget_copy) + intent.getExtras().getString("text"), Toast.LENGTH_SHORT).show();
			}

			if (intent.getAction().equals(Constants.ACTION_WIDGET_UPDATE_INTENT)) {
				ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				for (int widgetId : allWidgetIds) {
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
					Intent uintent = new Intent(context, WidgetProvider.class);
					uintent.setAction(Constants.ACTION_WIDGET_UPDATE);
					// One id per intent and the widget id as request code keep the extras apart,
					// so tapping one widget's image refreshes only that widget.
					uintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });
					views.setOnClickPendingIntent(R.id.widgetImage, PendingIntent.getBroadcast(context, widgetId, uintent, PendingIntent.FLAG_UPDATE_CURRENT));
					appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		// The base class still dispatches the standard widget broadcasts to onUpdate, onDeleted,
		// onEnabled and onDisabled.
		super.onReceive(context, intent);
	}
}
