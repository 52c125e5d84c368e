/*
 * Refreshes home-screen widgets with a random affirmation. onStartCommand picks the widgets, and
 * updateAppWidget chooses a category from each widget's bit mask. UpdateTextTask then reads that
 * category's asset file off the main thread, builds RemoteViews with text, image and theme,
 * applies them and broadcasts a tap event to WidgetProvider. Settings come from the default
 * SharedPreferences, some keyed by widget id. The service stops itself right after starting the
 * tasks, which keep their own reference to it.
 */
package ru.drarovio.affirmations.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.drarovio.affirmations.Constants;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.utils.Utils;

public class UpdateWidgetService extends Service {

	static final String TAG = "UpdateWidgetService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// With the screen off the alarm tick is dropped, so no file is read and nothing is
			// drawn until a later tick finds the screen on.
			if (!pm.isScreenOn()) {
				Log.v(TAG, "Screen OFF");
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			// An image click passes one widget id. The alarm's intent carries none, so every
			// widget of WidgetProvider is updated.
			int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			if (appWidgetIds == null) {
				ComponentName thisWidget = new ComponentName(this, WidgetProvider.class);
				appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			}
			for (int widgetId : appWidgetIds) {
				updateAppWidget(appWidgetManager, widgetId);
			}
			// Asks WidgetProvider to rebind each widget's image click, so that tapping the image
			// refreshes only that widget.
			Intent uintent = new Intent(getApplicationContext(), WidgetProvider.class);
			uintent.setAction(Constants.ACTION_WIDGET_UPDATE_INTENT);
			sendBroadcast(uintent);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	public void updateAppWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Bit i of the mask selects Constants.categories[i], and the key adds 10 to the widget
			// id. The default 0xffff and also 0 both mean any category.
			int categoryMask = prefs.getInt("widget_category" + (appWidgetId + 10), 0xffff);
			Random random = new Random();
			String category;
			if (categoryMask == 0 || categoryMask == 0xffff) {
				int categoryID = random.nextInt(Constants.categories.length);
				category = Constants.categories[categoryID];
			} else {
				int len = Constants.categories.length;
				List<String> listCategory = new ArrayList<String>();
				// For example mask 5 (binary 101) keeps categories 0 and 2, and one of them is
				// drawn at random. If no bit within the array's length is set, the list is empty,
				// get(0) throws, and the catch below logs it without an update.
				for (int i = 0; i < len; i++) {
					if ((categoryMask & 1) == 1) {
						listCategory.add(Constants.categories[i]);
					}
					categoryMask >>= 1;
				}
				int catid = 0;
				if (listCategory.size() > 1) {
					catid = random.nextInt(listCategory.size());
				}
				category = listCategory.get(catid);

			}
			// Each call starts its own task, so each widget gets its own random pick.
			new UpdateTextTask(this, appWidgetManager, appWidgetId).execute(category);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Carries one widget's update from the background to the main thread. The views are built in
	 * the constructor, then filled in doInBackground, which also sets resID. onPostExecute applies
	 * them only when a non-null text comes back.
	 */
	public static class UpdateTextTask extends AsyncTask<String, Void, String> {
		static final String TAG = "UpdateTextTask";
		private AppWidgetManager appWidgetManager;
		private int appWidgetId;
		private UpdateWidgetService service;
		private RemoteViews views;
		private int resID;

		UpdateTextTask(UpdateWidgetService service, AppWidgetManager appWidgetManager, int appWidgetId) {
			this.appWidgetManager = appWidgetManager;
			this.appWidgetId = appWidgetId;
			this.service = service;
			views = new RemoteViews(service.getPackageName(), R.layout.widget);
		}

		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... params) {
			try {
				List<String> affirmationList = new ArrayList<String>();
				String category = params[0];
				BufferedReader br = null;
				try {
					// The asset is read as one affirmation per line in the cp1251 charset.
					br = new BufferedReader(new InputStreamReader(service.getAssets().open(String.format("affirmations/%s.af", category)), "cp1251"));
					String affirmation;
					while ((affirmation = br.readLine()) != null) {
						affirmationList.add(affirmation);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				} finally {
					try {
						br.close();
					} catch (IOException e) {
						Log.e(TAG, e.getLocalizedMessage(), e);
					}
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
				// The escaped default maps to WOMEN, and any stored value that does not contain it
				// maps to MEN.
				String sex = prefs.getString("sex", "\u0416\u0435\u043d\u0441\u043a\u0438\u0439");
				int sexSettings = Utils.MEN;
				if (sex.contains("\u0416\u0435\u043d\u0441\u043a\u0438\u0439")) {
					sexSettings = Utils.WOMEN;
				}
				Random random = new Random();
				// Any line may be picked. An empty file makes nextInt throw, and the catch below
				// returns null.
				int position = random.nextInt(affirmationList.size());
				String text = Utils.replace(affirmationList.get(position), sexSettings);
				// The image is the drawable named after the category. getIdentifier returns 0 when
				// no drawable has that name.
				resID = service.getResources().getIdentifier(category, "drawable", "ru.drarovio.affirmations");
				views.setTextViewText(R.id.widgetText, text);
				views.setImageViewResource(R.id.widgetImage, resID);

				//set theme
				String theme = prefs.getString("widget_theme", "background_round_black_tr");

				// "custom" uses colours stored per widget. The background is a 10x10 bitmap filled
				// with one colour, by default 0x99000000 (a partly transparent black), which the
				// ImageView stretches.
				if (theme.equals("custom")) {

					int color = prefs.getInt("widget_text_color" + appWidgetId, Color.WHITE);
					views.setTextColor(R.id.widgetText, color);
					Bitmap mutableBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(mutableBitmap);
					Paint paint = new Paint();
					int cl = prefs.getInt("widget_background_color" + appWidgetId, 0x99000000);
					paint.setColor(cl);
					paint.setStyle(Paint.Style.FILL);
					Rect rec = new Rect(0, 0, 10, 10);
					c.drawRect(rec, paint);
					views.setImageViewBitmap(R.id.widgetBackground, mutableBitmap);
				} else {
					int themeID = service.getResources().getIdentifier(theme, "drawable", "ru.drarovio.affirmations");
					views.setImageViewResource(R.id.widgetBackground, themeID);
					// Built-in themes with "white" in the name get black text, and all others get
					// white text.
					if (theme.contains("white")) {
						views.setTextColor(R.id.widgetText, Color.BLACK);
					} else {
						views.setTextColor(R.id.widgetText, Color.WHITE);
					}
				}
				// setTextViewTextSize exists only from API 16, so older devices keep the layout's
				// size. A non-numeric size throws, and the task then returns null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					String fontSize = prefs.getString("widget_font_size", "15");
					int size = Integer.valueOf(fontSize);
					views.setTextViewTextSize(R.id.widgetText, TypedValue.COMPLEX_UNIT_SP, size);
				}
				// The text also signals success, since every catch returns null and onPostExecute
				// then leaves the widget untouched.
				return text;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Out of memory error :(", e);
				return null;
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return null;
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				appWidgetManager.updateAppWidget(appWidgetId, views);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
				// The optional toast reuses the widget layout with the same image and text, and
				// its font size is a separate preference.
				if (prefs.getBoolean("message_enabled" + appWidgetId, true)) {
					LayoutInflater inflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.widget, null);
					ImageView image = (ImageView) layout.findViewById(R.id.widgetImage);
					image.setImageResource(resID);
					TextView text = (TextView) layout.findViewById(R.id.widgetText);
					text.setText(result);
					String fontSize = prefs.getString("message_font_size", "15");
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf(fontSize));
					Toast toast = new Toast(service);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					String place = prefs.getString("message_place", "\u0426\u0435\u043d\u0442\u0440");
					// A place value that matches none of the three escaped strings leaves the
					// toast at its default gravity.
					if (place.equals("\u0426\u0435\u043d\u0442\u0440")) {
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					} else if (place.equals("\u0412\u0435\u0440\u0445")) {
						toast.setGravity(Gravity.TOP, 0, 0);
					} else if (place.equals("\u041d\u0438\u0437")) {
						toast.setGravity(Gravity.BOTTOM, 0, 0);
					}
					toast.show();
				}
				// WidgetProvider uses this text and id to bind the text click to the chosen
				// action.
				Intent intent = new Intent(service.getApplicationContext(), WidgetProvider.class);
				intent.putExtra("text", result);
				intent.putExtra("wid", appWidgetId);
				intent.setAction(Constants.ACTION_WIDGET_TAP);
				service.sendBroadcast(intent);
				// Cleared so the finished task no longer holds the service or the manager.
				appWidgetManager = null;
				service = null;
			}
		}

	};

}
