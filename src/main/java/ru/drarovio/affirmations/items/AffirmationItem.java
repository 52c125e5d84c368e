/*
 * Plain holder whose three public fields are set by the constructor and then passed to
 * ListArrayAdapter and MainActivity.startActivityOrOpenFragment.
 */
package ru.drarovio.affirmations.items;

/**
 * One row of a list: a category (icon and file name, title from R.array.category) or one line of
 * its affirmation file.
 */
public class AffirmationItem {
	public int icon_id;
	public String name;
	public String title;

	public AffirmationItem(int icon_id, String name, String title) {
		this.icon_id = icon_id;
		this.name = name;
		this.title = title;
	}
}
