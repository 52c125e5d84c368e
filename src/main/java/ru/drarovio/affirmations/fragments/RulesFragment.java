/*
 * Shows the rules text and holds the settings and about menu handling that the category list
 * reuses. update() reads the "sex" preference, decodes assets/rules.af line by line, runs each
 * line through Utils.replace with the chosen form and puts the result into the text view. It needs
 * rulesText, which onCreateView finds before calling it. The static onMenuItemSelected takes the
 * activity as an argument, so any fragment can call it.
 */
package ru.drarovio.affirmations.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ru.drarovio.affirmations.Pregerences;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.dialogs.AboutDialogFragment;
import ru.drarovio.affirmations.utils.Utils;

/**
 * Shows assets/rules.af, read like the affirmation files, in the form of the "sex" setting.
 */
public class RulesFragment extends Fragment {
	static final String TAG = "RulesFragment";
	/**
	 * Set in onCreateView; update() writes into it, so update() must not run before the view
	 * exists.
	 */
	private TextView rulesText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rules, null);
		rulesText = (TextView) rootView.findViewById(R.id.rulesText);
		update();
		return rootView;
	}

	/**
	 * Reads the rules again, so a changed "sex" setting shows when the pane is shown again.
	 */
	public void update() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int sexSettings = Utils.MEN;
		// Any value containing that word, or no stored value at all, selects Utils.WOMEN; every
		// other value keeps Utils.MEN.
		if (prefs.getString("sex", "Женский").contains("Женский")) {
			sexSettings = Utils.WOMEN;
		}
		StringBuilder text = new StringBuilder();
		try {
			// The asset is decoded as cp1251, so it must be stored in that encoding for the text
			// to read correctly.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("rules.af"), "cp1251"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends, so a newline is put back after each replaced line.
				text.append(Utils.replace(line, sexSettings)).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			// On a read error, whatever text was gathered so far, possibly none, is still shown.
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		rulesText.setText(text);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.rules_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return onMenuItemSelected(getActivity(), item);
	}

	/**
	 * Settings and About, shared with the category list's menu.
	 */
	static boolean onMenuItemSelected(FragmentActivity activity, MenuItem item) {
		// Answers only settings and about and returns false for any other item, so the rules item
		// stays with the caller.
		switch (item.getItemId()) {
		case R.id.item_settings:
			activity.startActivity(new Intent(activity, Pregerences.class));
			return true;
		case R.id.item_about:
			new AboutDialogFragment().show(activity.getSupportFragmentManager(), "AboutDialogFragment");
			return true;
		}
		return false;
	}
}
