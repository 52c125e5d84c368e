/*
 * Builds AlertDialogs on a builder supplied by the caller and picks their content by id. Ids of 10
 * or more are treated as widget ids: the dialog lists category checkboxes whose state is kept as a
 * bitmask in the default shared preferences under "widget_category" plus the id.
 * Constants.ID_DIALOG_ABOUT builds the same About dialog as AboutDialogFragment but starts its
 * intents through the stored context. Any other id below 10 returns null.
 */
package ru.drarovio.affirmations.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import ru.drarovio.affirmations.Constants;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.utils.Utils;


public class Dialogs {
	public static final String TAG = "Dialogs";
	
	private AlertDialog.Builder builder;
	private Context context;
	
	public Dialogs(Context context, AlertDialog.Builder builder){
		this.builder = builder;
		this.context = context;
	}
	
	public AlertDialog showDialog(final int id) {
		
		
		if (id >= 10){
			final String[] options = context.getResources().getStringArray(R.array.category);
			final boolean[] selections = new boolean[options.length];	
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The default 65535 has the low 16 bits set, so with no saved value every category up
			// to the sixteenth starts checked.
			int cat = prefs.getInt("widget_category" + id, 65535);
			
			// one bit per category, lowest bit first
			int len = selections.length;			
			for (int i = 0; i < len; i++)
			{
			    if ((cat & 1) == 1)
			    {
			        selections[i] = true;
			    }
			    else
			    {
			        selections[i] = false;
			    }
	
			    cat >>= 1;
			}	
			
			
			builder.setTitle(R.string.pref_widget_category);
			builder.setMultiChoiceItems(options, selections, new DialogInterface.OnMultiChoiceClickListener() {
			    public void onClick(DialogInterface dialog, int which, boolean isChecked) { 
					// This only updates the local array. Nothing is saved until OK is pressed, so
					// closing the dialog any other way discards the changes.
					selections[which] = isChecked; 
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				 public void onClick(DialogInterface dialog, int which) {
					int categoryMask = 0;
					int len = selections.length;
					// The loop runs from the last category down and shifts left before adding, so
					// selections[0] ends up in bit 0, matching the read loop. For example,
					// {true,false,true} gives 1, then 2, then 5 (binary 101).
					for (int i = len - 1; i >= 0; i--)
					{
					   categoryMask <<= 1;
					   if (selections[i]){
						   categoryMask++;					   			  
					   } 
					}
					
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("widget_category" + id, categoryMask);
					// commit writes synchronously and returns once the value is stored.
					edit.commit();
				 }		
				});
			
    	    return builder.create();		 
		}
		
		// Remains null, and is returned as null, for every id below 10 except the About id.
		AlertDialog alert = null;
		switch(id) {
			case Constants.ID_DIALOG_ABOUT:
					builder.setMessage("\n" + context.getString(R.string.dlg_message_content) + "\n\n" +
										context.getString(R.string.dlg_title_content) + " " +
										Utils.getVersionApp(context) + "\n");
					builder.setTitle(R.string.app_name);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setPositiveButton(context.getString(R.string.about_dlg_pbutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								Log.e(TAG, e.getLocalizedMessage(), e);
							}
						}
					});
					builder.setNegativeButton(context.getString(R.string.about_dlg_nbutton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Uri uri = Uri.parse("market://search?q=pub:\"Sample Developer\"");
								Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								Log.e(TAG, e.getLocalizedMessage(), e);
							}
						} 
					});
											
			 		alert = builder.create();
				break;
		}
		return alert;
	}
	
}
