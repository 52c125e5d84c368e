/*
 * Builds the category list for the main screen and routes its taps and menu items. Each view
 * creation pairs every entry of Constants.categories with the title at the same index of
 * R.array.category and with the drawable of the same name. Both arrays must therefore share one
 * order, and the titles array must be at least as long. A row tap passes the item at that position
 * to the hosting MainActivity. The menu opens the rules screen itself and leaves settings and
 * about to RulesFragment.
 */
package ru.drarovio.affirmations.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.drarovio.affirmations.Constants;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.activity.MainActivity;
import ru.drarovio.affirmations.activity.RulesActivity;
import ru.drarovio.affirmations.adapters.ListArrayAdapter;
import ru.drarovio.affirmations.items.AffirmationItem;

/**
 * The list of categories on the main screen. A tap hands the category to
 * MainActivity.startActivityOrOpenFragment.
 */
public class ListFeatureFragment extends Fragment implements AdapterView.OnItemClickListener {
	static final String TAG = "ListFeatureFragment";
	/**
	 * Rebuilt in every onCreateView; row positions index into it, so it must stay in adapter
	 * order.
	 */
	private List<AffirmationItem> sectionList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainActivity turns the menu off again in two-pane mode.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_section, null);
		String[] titles = getResources().getStringArray(R.array.category);
		sectionList = new ArrayList<AffirmationItem>();
		// Each category name is also the name of its icon drawable.
		for (int i = 0; i < Constants.categories.length; i++) {
			// getIdentifier returns 0 when no drawable has that name, and the item then carries
			// icon 0.
			int icon = getResources().getIdentifier(Constants.categories[i], "drawable", "ru.drarovio.affirmations");
			sectionList.add(new AffirmationItem(icon, Constants.categories[i], titles[i]));
		}
		ListView sectionListView = (ListView) rootView.findViewById(R.id.sectionList);
		sectionListView.setAdapter(new ListArrayAdapter(getActivity(), R.layout.list_section_item, sectionList, 0));
		sectionListView.setOnItemClickListener(this);
		return rootView;
	}

	/**
	 * The cast assumes the host is MainActivity; any other host throws ClassCastException on a
	 * tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		((MainActivity) getActivity()).startActivityOrOpenFragment(sectionList.get(position));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * This menu shows only in one-pane mode, so the rules always open in RulesActivity; settings
	 * and about are handled as on the rules screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_rules) {
			startActivity(new Intent(getActivity(), RulesActivity.class));
			return true;
		}
		// Anything that is neither rules, settings nor about returns false, leaving it to the
		// activity.
		return RulesFragment.onMenuItemSelected(getActivity(), item);
	}
}
