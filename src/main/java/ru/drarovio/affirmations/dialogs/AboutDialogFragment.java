/*
 * Builds the app's About dialog. The message joins two string resources with the version from
 * Utils.getVersionApp, the title is the app name, and each of the two buttons fires an ACTION_VIEW
 * intent for a market: URI. The positive button opens this app's own store page and the negative
 * one runs a publisher search. If no activity handles the URI, the ActivityNotFoundException is
 * logged and the dialog simply closes.
 */
package ru.drarovio.affirmations.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.utils.Utils;

public class AboutDialogFragment extends DialogFragment {
static final String TAG = "AboutDialogFragment";
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setMessage("\n" + getString(R.string.dlg_message_content) + "\n\n" +
					getString(R.string.dlg_title_content) + " " + Utils.getVersionApp(getActivity()) + "\n");
		builder.setTitle(R.string.app_name);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton(R.string.about_dlg_pbutton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			try {
				// getPackageName returns the running app's id, so the link follows whatever
				// package the app is built under.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
			}
		});
		builder.setNegativeButton(R.string.about_dlg_nbutton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Uri uri = Uri.parse("market://search?q=pub:\"Sample Developer\"");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			} });
		
	return builder.create();		
	}
}
