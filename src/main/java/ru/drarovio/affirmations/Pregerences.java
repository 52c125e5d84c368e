/*
 * Builds the settings screen in code: a main category, one nested screen for each placed
 * WidgetProvider widget, settings shared by all widgets, message settings and an About entry.
 * Per-widget values go into the default SharedPreferences under keys that end in the widget id.
 * Dialogs are created on demand through onCreateDialog, which hands the id to Dialogs.
 * ThemeSelector replaces the plain list dialog with ThemeArrayAdapter, whose row taps call back
 * into ThemeSelector.setResult to store the chosen theme name.
 */
package ru.drarovio.affirmations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import ru.drarovio.affirmations.dialogs.ColorPickerDialog;
import ru.drarovio.affirmations.dialogs.Dialogs;
import ru.drarovio.affirmations.widget.WidgetProvider;

public class Pregerences extends PreferenceActivity {

	static final String TAG = "Pregerences";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured by the color-picker listeners below, which read and write the same default
		// preferences that the keyed preferences on this screen save to.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceScreen p = this.getPreferenceManager().createPreferenceScreen(this);
		this.setPreferenceScreen(p);
		PreferenceCategory pc = new PreferenceCategory(this);
		pc.setTitle(R.string.pref_cat_main);
		p.addPreference(pc);
		ListPreference lp0 = new ListPreference(this);
		lp0.setTitle(R.string.pref_main_sex);
		lp0.setDialogTitle(R.string.pref_main_sex);
		// The chosen entry string itself is stored under "sex", since the entries and entry values
		// come from the same array.
		lp0.setKey("sex");
		lp0.setEntries(R.array.sex);
		lp0.setEntryValues(R.array.sex);
		pc.addPreference(lp0);
		PreferenceCategory pc1 = new PreferenceCategory(this);
		pc1.setTitle(R.string.pref_cat_widget);
		p.addPreference(pc1);
		// Any failure while looking up widgets is only logged; the widget-wide settings after the
		// catch are still built.
		try {
			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			ComponentName mWidgetComponent = new ComponentName(getApplicationContext(), WidgetProvider.class);
			// One nested screen is built for each placed widget; with none placed, the widget
			// category holds only the shared settings below.
			int[] mWidgetIds = mAppWidgetManager.getAppWidgetIds(mWidgetComponent);
			if (mWidgetIds != null && mWidgetIds.length > 0)
				for (int i = 0, is = mWidgetIds.length; i < is; i++) {
					// Copied to a final local so the anonymous listeners capture this widget's id
					// rather than the loop counter.
					final int widgetId = mWidgetIds[i];
					 PreferenceScreen widgetPrefs = getPreferenceManager().createPreferenceScreen(this);
					 // Screen keys use the 1-based position, e.g. "widget1" for the first id,
					 // while the stored values below are keyed by the widget id itself.
					 widgetPrefs.setKey("widget" + (i + 1));
					 widgetPrefs.setTitle("Виджет №" + (i + 1));
					 PreferenceCategory iwc = new PreferenceCategory(this);
					 iwc.setTitle("Виджет №" + (i + 1));
					 widgetPrefs.addPreference(iwc);
					Preference qt = new Preference(this);
					qt.setTitle(R.string.pref_widget_category);
					qt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							// Dialog ids from 10 upward belong to widgets: widget id 7 opens
							// dialog 17, and onCreateDialog passes that id on to Dialogs.
							showDialog(10 + widgetId);
							return true;
						}
					});
					iwc.addPreference(qt);
					Preference qt1 = new Preference(this);
					qt1.setTitle(R.string.widget_text_color);
					qt1.setKey("widget_text_color" + widgetId);
					qt1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							// The picker starts from this widget's stored text color, or opaque
							// white if none has been saved yet.
							ColorPickerDialog colorPickerDialog = new ColorPickerDialog(Pregerences.this, prefs.getInt("widget_text_color" + widgetId, Color.WHITE));
							colorPickerDialog.setAlphaSliderVisible(true);
							colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
								public void onColorChanged(int color) {
									SharedPreferences.Editor editor = prefs.edit();
									// Saved under a key ending in the widget id, e.g.
									// "widget_text_color7", so each widget keeps its own color.
									editor.putInt("widget_text_color" + widgetId, color);
									editor.commit();
								}
							});
							colorPickerDialog.show();
							return true;
						}
					});
					iwc.addPreference(qt1);
					Preference qt3 = new Preference(this);
					qt3.setTitle(R.string.widget_background_color);
					qt3.setKey("widget_background_color" + widgetId);
					qt3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference preference) {
							// The default 0x99000000 is black with alpha 0x99 (153 of 255), a
							// partly transparent background.
							ColorPickerDialog colorPickerDialog = new ColorPickerDialog(Pregerences.this, prefs.getInt("widget_background_color" + widgetId, 0x99000000));
							colorPickerDialog.setAlphaSliderVisible(true);
							colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
								public void onColorChanged(int color) {
									SharedPreferences.Editor editor = prefs.edit();
									editor.putInt("widget_background_color" + widgetId, color);
									editor.commit();
								}
							});
							colorPickerDialog.show();
							return true;
						}
					});
					iwc.addPreference(qt3);
					CheckBoxPreference switchPreference = new CheckBoxPreference(this);
					switchPreference.setTitle(R.string.pref_enable_message);
					switchPreference.setSummary(R.string.pref_enable_message_sum);
					switchPreference.setKey("message_enabled" + widgetId);
					// The default of true applies only while nothing is stored under
					// "message_enabled" plus the widget id.
					switchPreference.setDefaultValue(true);
					iwc.addPreference(switchPreference);
					// The catch sits outside the loop, so an exception partway through drops this
					// widget's screen and every later one.
					pc1.addPreference(widgetPrefs);
				}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		// The adapter shows the sett_widget_theme_text values as row text, while setResult stores
		// the sett_widget_theme name at the tapped position, so both arrays must have the same
		// length and order.
		ThemeSelector pd = new ThemeSelector(this);
		pd.setTitle(R.string.pref_widget_theme);
		pd.setDialogTitle(R.string.pref_widget_theme);
		pd.setKey("widget_theme");
		pd.setEntries(R.array.sett_widget_theme);
		pd.setEntryValues(R.array.sett_widget_theme_text);
		pd.setDefaultValue("");
		pc1.addPreference(pd);
		ListPreference lp1 = new ListPreference(this);
		lp1.setTitle(R.string.pref_widget_update);
		lp1.setDialogTitle(R.string.pref_widgetdialog_update);
		lp1.setKey("widget_update");
		lp1.setEntries(R.array.sett_widget_update);
		// As with the other lists here, the stored value is the display string itself, so the
		// default must be one of these strings.
		lp1.setEntryValues(R.array.sett_widget_update);
		lp1.setDefaultValue("3 Минуты");
		pc1.addPreference(lp1);
		ListPreference lp2 = new ListPreference(this);
		lp2.setTitle(R.string.pref_widget_action);
		lp2.setDialogTitle(R.string.pref_widget_action);
		lp2.setKey("widget_action");
		lp2.setEntries(R.array.sett_widget_action);
		lp2.setEntryValues(R.array.sett_widget_action);
		lp2.setDefaultValue(getString(R.string.pref_widget_action_default));
		pc1.addPreference(lp2);
		// The widget font size list is offered only from Jelly Bean (API 16) upward; on older
		// versions this screen never shows it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			 ListPreference lp4 = new ListPreference(this);
			 lp4.setTitle(R.string.pref_widget_font_size);
			 lp4.setDialogTitle(R.string.pref_widget_font_size);
			 lp4.setKey("widget_font_size");
			 lp4.setEntries(R.array.sett_widget_font_size);
			 lp4.setEntryValues(R.array.sett_widget_font_size);
			 lp4.setDefaultValue("15");
			 pc1.addPreference(lp4);
			}
		PreferenceCategory pc2 = new PreferenceCategory(this);
		pc2.setTitle(R.string.pref_cat_message);
		p.addPreference(pc2);
		ListPreference lp = new ListPreference(this);
		lp.setTitle(R.string.pref_message_place);
		lp.setDialogTitle(R.string.pref_message_place);
		lp.setKey("message_place");
		lp.setEntries(R.array.sett_message_places);
		lp.setEntryValues(R.array.sett_message_places);
		// The default must equal one of the sett_message_places strings, because the entry string
		// itself is what gets stored.
		lp.setDefaultValue("Центр");
		pc2.addPreference(lp);
		ListPreference lp3 = new ListPreference(this);
		lp3.setTitle(R.string.pref_widget_font_size);
		lp3.setDialogTitle(R.string.pref_widget_font_size);
		lp3.setKey("message_font_size");
		lp3.setEntries(R.array.sett_widget_font_size);
		lp3.setEntryValues(R.array.sett_widget_font_size);
		lp3.setDefaultValue("15");
		pc2.addPreference(lp3);
		PreferenceCategory pc3 = new PreferenceCategory(this);
		pc3.setTitle(R.string.pref_cat_other);
		p.addPreference(pc3);
		Preference other = new Preference(this);
		other.setTitle(R.string.pref_about);
		other.setKey("about");
		other.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				showDialog(Constants.ID_DIALOG_ABOUT);
				return true;
			}
		});
		pc3.addPreference(other);
	}

	/**
	 * Runs the first time each id is passed to showDialog; the Activity reuses that dialog for
	 * later calls with the same id. A fresh builder is handed to Dialogs, which builds the dialog
	 * for that id.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialogs dialog = new Dialogs(this, builder);
		return dialog.showDialog(id);
	}
	
	/**
	 * Draws each theme row with the widget layout as a preview and passes a tapped row's position
	 * to its ThemeSelector.
	 */
	public class ThemeArrayAdapter extends ArrayAdapter<CharSequence> implements View.OnClickListener {
		static final String TAG = "ThemeArrayAdapter";
		private Context context;
		private int textViewResourceId;
		ThemeSelector ts;

		public int selected;

		public ThemeArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int selected, ThemeSelector themeSelector) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.selected = selected;
			this.textViewResourceId = textViewResourceId;
			ts = themeSelector;
		}

		/**
		 * Inflates the widget layout once per new row and caches its views in a ViewHolder tag;
		 * reused rows take the cached holder.
		 */
		public View getView(int position, View convertView, ViewGroup p) {
			View row = convertView;
			ViewHolder holder = null;
			try {
				if (row == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(textViewResourceId, null);
					holder = new ViewHolder();
					holder.tv_text = (TextView) row.findViewById(R.id.widgetText);
					holder.iv_icon = (ImageView) row.findViewById(R.id.widgetImage);
					holder.iv_back = (ImageView) row.findViewById(R.id.widgetBackground);
					holder.rl_main = (RelativeLayout) row.findViewById(R.id.mainWidgetLayout);
					row.setTag(holder);
					// The listener is set only on new rows; reused rows keep the one they already
					// have.
					row.setOnClickListener(this);
				} else
					holder = (ViewHolder) row.getTag();
				// The row id carries the list position, also for a reused row, and onClick hands it
				// to ThemeSelector.setResult as the chosen index.
				row.setId(position);
				int icon = 0;
				int back = 0;
				// A new Random per row picks a category icon, so a row's icon can change each time
				// the row is redrawn, e.g. while scrolling.
				Random r = new Random();
				int index = r.nextInt(Constants.categories.length);
				String category = Constants.categories[index];
				holder.rl_main.setBackgroundColor(Color.GRAY);
				// getIdentifier returns 0 when no drawable has that name, so each categories entry
				// must match a drawable in this package.
				icon = getResources().getIdentifier(category, "drawable", "ru.drarovio.affirmations");
				
				holder.tv_text.setText(getItem(position));
				holder.iv_icon.setImageResource(icon);
				String[] themes = getResources().getStringArray(R.array.sett_widget_theme);
				// The position indexes sett_widget_theme directly, so that array must be at least
				// as long as the adapter's items; a shorter one throws IndexOutOfBoundsException,
				// which is logged, and null is returned for the row.
				if (themes[position].equals("custom")) {
					// The "custom" theme gets a 10x10 solid blue bitmap and yellow text in place
					// of a drawable.
					Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					Paint paint = new Paint();
					paint.setColor(Color.BLUE);
					paint.setStyle(Paint.Style.FILL);
					Rect rect = new Rect(0, 0, 10, 10);
					canvas.drawRect(rect, paint);
					holder.iv_back.setImageBitmap(bitmap);
					holder.tv_text.setTextColor(Color.YELLOW);
				} else {
					// Other themes use the drawable named exactly like the theme; names containing
					// "white" get black text, and all others get white text.
					back = getResources().getIdentifier(themes[position], "drawable", "ru.drarovio.affirmations");
					holder.iv_back.setImageResource(back);
					if (themes[position].contains("white")) {
						holder.tv_text.setTextColor(Color.BLACK);
					} else {
						holder.tv_text.setTextColor(Color.WHITE);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return null;
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return null;
			} catch (OutOfMemoryError e) {
				Log.e(TAG, "Out of memory error :(", e);
				return null;
			}
			return row;
		}

		/**
		 * The row id holds the list position set in getView, e.g. 2 for the third row.
		 */
		public void onClick(View v) {
			ts.setResult(v.getId());
		}
		
		private class ViewHolder {
			TextView tv_text;
			ImageView iv_icon;
			ImageView iv_back;
			RelativeLayout rl_main;
		}
	}
	
	public class ThemeSelector extends ListPreference {

		public ThemeSelector(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ThemeSelector(Context context) {
			super(context);
		}

		@Override
		protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
			// The stored theme, or "1" when none is stored, is mapped to its position among the
			// entry values; findIndexOfValue gives -1 when no entry value equals it.
			int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
			ThemeArrayAdapter adapter;
			// Rows are inflated with the application context, and the adapter receives the entry
			// values as its item text.
			adapter = new ThemeArrayAdapter(getApplicationContext(), R.layout.widget, getEntryValues(), index, this);
			builder.setAdapter(adapter, this);
			super.onPrepareDialogBuilder(builder);
		}

		/**
		 * Saves the theme name at the tapped position, e.g. a tap on row 2 stores themes[2], but
		 * only when the change listener accepts the change; the dialog is dismissed either way.
		 */
		public void setResult(int clicked) {
			// The change listener receives the position as text, e.g. "2", not the theme name that
			// is stored.
			if (callChangeListener(clicked + "")) {
				String[] themes = getResources().getStringArray(R.array.sett_widget_theme);
				// The value is written directly to the default preferences under the same
				// "widget_theme" key this ListPreference uses.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Pregerences.this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("widget_theme", themes[clicked]);
				editor.commit();
			}
			getDialog().dismiss();
		}
	}
}
