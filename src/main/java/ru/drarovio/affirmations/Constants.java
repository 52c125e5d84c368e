/*
 * Shared constants: purchase SKU strings, widget action names, the category names that Pregerences
 * turns into drawable resource names, and dialog ids.
 */
package ru.drarovio.affirmations;

public class Constants {

	public static final String SKU_DONATE_1 = "android.test.purchased";
	public static final String SKU_DONATE_5 = "android.test.purchased";
	public static final String SKU_DONATE_10 = "android.test.purchased";

	public static final String ACTION_WIDGET_UPDATE = "UPDATE";
	public static final String ACTION_WIDGET_TAP = "TAP";
	public static final String ACTION_WIDGET_COPY = "COPY";
	public static final String ACTION_WIDGET_UPDATE_INTENT = "UPDATE_INTENT";

	/**
	 * Each entry must match a drawable resource name in this package, because ThemeArrayAdapter
	 * picks one at random per row and looks it up by name.
	 */
	public static final String[] categories = new String[] { "love_sex", "marriage", "wealth", "health", "luck", "weight",
			"food", "vision", "no_smoking", "no_alcohol", "protection", "self_esteem", "target", "women", "pregnancy", "stress" };
	public static final int ID_DIALOG_ABOUT = 0;

	public static final int ID_DIALOG_WIDGET_THEME = 5;
	public static final int REQUEST_CODE = 10001;

}
