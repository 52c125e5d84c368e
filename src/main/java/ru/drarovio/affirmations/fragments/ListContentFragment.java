/*
 * Shows the lines of one affirmation asset as a list, with a progress panel while loading and an
 * error panel on failure. setContent sets the activity's title and starts UpdateContent. That task
 * reads affirmations/<name>.af from assets as cp1251 in the background and passes each line
 * through Utils.replace using the gender setting read in initCtrls. Back on the UI thread it binds
 * the lines with ListArrayAdapter and swaps the panels. The load flag turns away new requests
 * until the task ends. Long-pressing a row offers copy, share and, when a particular package is
 * installed, a postcard intent.
 */
package ru.drarovio.affirmations.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ru.drarovio.affirmations.Pregerences;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.activity.MainActivity;
import ru.drarovio.affirmations.activity.RulesActivity;
import ru.drarovio.affirmations.adapters.ListArrayAdapter;
import ru.drarovio.affirmations.dialogs.AboutDialogFragment;
import ru.drarovio.affirmations.items.AffirmationItem;
import ru.drarovio.affirmations.utils.Utils;

public class ListContentFragment extends Fragment implements AdapterView.OnItemClickListener {
	static final String TAG = "ListContentFragment";
	/**
	 * Assigned in onCreateView. setContent and the task both depend on it, so onCreateView must
	 * run before setContent is called.
	 */
	private FragmentActivity mActivity;
	private View mRootView;
	
	/**
	 * Replaced by doInBackground on each load. The context menu handlers index it with the
	 * long-pressed row position.
	 */
	private List<AffirmationItem> contentList;
	private ListView contentListView;

	private final int CONTEXT_MENU_COPY_AS_TEXT = 101;
	private final int CONTEXT_MENU_SHARE = 102;
	private final int CONTEXT_MENU_MAKE_POST = 103;
	/**
	 * True from setContent until onPostExecute. While it is set, further setContent calls are
	 * ignored rather than queued.
	 */
	volatile boolean load = false;
	private int sexSettings = Utils.MEN;
	private RelativeLayout progressFrame, errorFrame;
	private LinearLayout listFrame;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_list_content, null);
		initCtrls();
		
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}	
	
	void initCtrls(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		sexSettings = Utils.MEN;
		// sexSettings is WOMEN when the "sex" preference contains "Женский" (also the default when
		// unset), otherwise MEN. It is passed to Utils.replace for every loaded line. It is read
		// only here, so a changed setting applies once the view is recreated.
		if(prefs.getString("sex", "Женский").contains("Женский")){
			sexSettings = Utils.WOMEN;
		}
		
		progressFrame = (RelativeLayout) mRootView.findViewById(R.id.progressFrame);
		errorFrame = (RelativeLayout) mRootView.findViewById(R.id.errorFrame);
		listFrame = (LinearLayout) mRootView.findViewById(R.id.listFrame);		
		
		contentListView = (ListView) mRootView.findViewById(R.id.contentList);
		contentListView.setOnItemClickListener(this);
		// Long presses open onCreateContextMenu, while plain taps only go to onItemClick.
		registerForContextMenu(contentListView);		
	}
	
	@Override 
	public void onResume(){
		super.onResume();	
	}
	
	/**
	 * A request that arrives during a load is dropped, so the list shows the first item requested,
	 * not the latest one. titleText is looked up in the activity's layout, not in this fragment's
	 * layout.
	 */
	public void setContent(AffirmationItem item){
		if(load){			
			return;
		}else{
			TextView titleText = (TextView) mActivity.findViewById(R.id.titleText);
			titleText.setText(item.title);
			load = true;
			new UpdateContent(item).execute();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Toast.makeText(mActivity, getString(R.string.toast_long_tap), Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();	
	 	switch(item.getItemId()){
	 	case R.id.item_rules:
	 		View detailsFrame = mActivity.findViewById(R.id.contentFragments);
	 		// A visible contentFragments view marks the two-pane layout. In that layout the rules
	 		// fragment is swapped in inside MainActivity; otherwise RulesActivity is started.
	 		boolean dualFragment = (detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE);
	 		if(dualFragment){
	 			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
	 			ft.hide(((MainActivity) mActivity).listContentFragment);
	 			ft.show(((MainActivity) mActivity).rulesFragment);
	 			ft.commit();
	 			// update runs only once the rules fragment is attached to the activity.
	 			if(((MainActivity) mActivity).rulesFragment.isAdded()){
	 				((MainActivity) mActivity).rulesFragment.update();
	 			}	 			
	 		}else{
		 		intent.setClass(mActivity.getApplicationContext(), RulesActivity.class);
		 		startActivity(intent);	 			
	 		}
	 		break;
	 	case R.id.item_settings:		
	 		intent.setClass(mActivity.getApplicationContext(), Pregerences.class);
	 		startActivity(intent);
	 		break;
	 	case R.id.item_about:
	 		FragmentManager fm = mActivity.getSupportFragmentManager();
	 		AboutDialogFragment newFragment = new AboutDialogFragment();
	 		newFragment.show(fm, "AboutDialogFragment");
	 		break;
	 	   }
	 	// Returns true for every id, including ids that are not handled here, so the event is
	 	// never passed on.
	 	return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CONTEXT_MENU_COPY_AS_TEXT, 0, R.string.mi_copy_as_text);
		menu.add(0, CONTEXT_MENU_SHARE, 0, R.string.mi_share);
		
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so the
            // postcard item appears only when that package is installed.
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo("ru.drarovio.postcard", 0);
            if (ai.packageName.equals("ru.drarovio.postcard")) {
            	menu.add(0, CONTEXT_MENU_MAKE_POST, 0, R.string.mi_make_post);
            }
        } catch (PackageManager.NameNotFoundException e) {
        	Log.d(TAG, e.getLocalizedMessage());
        }
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean curItem = true;
		// The menu position indexes contentList directly, because the adapter was built over that
		// same list.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();		
		switch(item.getItemId()){		
		case CONTEXT_MENU_COPY_AS_TEXT:
			try {
				ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(contentList.get(acmi.position).title);
				Toast.makeText(mActivity, getString(R.string.toast_in_clipboard), Toast.LENGTH_SHORT).show();		
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			} catch (Exception e) {	
				Log.e(TAG, e.getLocalizedMessage(), e);			
			}
			
			break;
		case CONTEXT_MENU_SHARE:
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, contentList.get(acmi.position).title);
				startActivity(Intent.createChooser(intent, getString(R.string.mi_share)));
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			} catch (Exception e) {	
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
			
			break;
		case CONTEXT_MENU_MAKE_POST:
			try {
				Intent mpintent = new Intent();
				// Sends the line under the "text" extra with a custom action. If nothing handles
				// that action, ActivityNotFoundException is caught and only logged.
				mpintent.setAction("MAKE_POST_CARD");
				mpintent.putExtra("text", contentList.get(acmi.position).title);
				startActivity(mpintent);
			} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			} catch (ActivityNotFoundException ex) {	
				Log.v(TAG, "Нету Posta");
			} catch (Exception e) {	
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
			
			break;
		default:
			// Ids outside these three are handed to the superclass.
			curItem = super.onContextItemSelected(item);
			break;
		}
		return curItem;
	}
	
	class UpdateContent extends AsyncTask<Void, Boolean, Boolean> {
		static final String TAG = "UpdateContent";
		
		AffirmationItem item;
		
		public UpdateContent(AffirmationItem item){
			this.item = item;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listFrame.setVisibility(View.GONE);
			errorFrame.setVisibility(View.GONE);
			progressFrame.setVisibility(View.VISIBLE);
		}
		
		@Override
	    protected Boolean doInBackground(Void... values) {	
			try {
				// A fresh list on each run, so lines from the previous item are not kept.
				contentList = new ArrayList<AffirmationItem>();
				String line = "";
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(mActivity.getAssets().
							open(String.format("affirmations/%s.af", item.name)), "cp1251"));
			  		while((line = reader.readLine()) != null){		  		
			  			line = Utils.replace(line, sexSettings);
			  			// Each line becomes its own item carrying the parent's icon and name. A
			  			// positive icon_id therefore gives every row that icon in the adapter.
			  			contentList.add(new AffirmationItem(item.icon_id, item.name, line));
			  		}		  		
				} catch (IOException ee) {
					// The IOException is only logged. The method still returns true, so the list
					// panel shows whatever lines were read before the failure.
					Log.e(TAG, ee.getLocalizedMessage(), ee);
				} finally {
					try {
						reader.close();
					} catch (IOException ee) {
						Log.e(TAG, ee.getLocalizedMessage(), ee);
					}			
				}		
					
			  	return true; 
	     	} catch(OutOfMemoryError e){	
	     		Log.e(TAG, "Out of memory error :(", e);	
	     		return false;
	     	} catch (IndexOutOfBoundsException e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return false;
			} catch (Exception e) {
				Log.e(TAG, "Error in  doInBackground", e);	
				return false;
			}
	    }

	    protected void onPostExecute(Boolean result) {
	         super.onPostExecute(result);	
	         
	         try{ 
		    	ListArrayAdapter adapter = new ListArrayAdapter(
		    			mActivity, R.layout.list_content_item_w, contentList, 1);
		    	adapter.notifyDataSetChanged();
		    	contentListView.setAdapter(adapter);
	        	 
		    	// The list fades in over 400 ms while the progress panel fades out over 200 ms.
		    	// The visibility changes below take effect straight away and the animations play
		    	// over them.
		    	Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
		    	animation1.setDuration(400);
		    	Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
		    	animation2.setDuration(200);
		    	
		    	listFrame.startAnimation(animation1);
		    	progressFrame.startAnimation(animation2);
		    	
		    	// result chooses between the list panel and the error panel. The progress panel is
		    	// hidden in both cases.
		    	listFrame.setVisibility(result ? View.VISIBLE : View.GONE);
		    	progressFrame.setVisibility(View.GONE);
		    	errorFrame.setVisibility(result ? View.GONE : View.VISIBLE);
  		         	  
         	} catch (Exception e) {	
    	   		Log.e(TAG, e.getLocalizedMessage(), e);             
         	} 	
	         
		     // Cleared outside the try, so a failure while binding still lets the next setContent
		     // call start a load.
		     load = false;
	     }	
	}	

}
