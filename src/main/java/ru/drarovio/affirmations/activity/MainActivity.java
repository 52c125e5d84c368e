/*
 * Home screen that chooses one-pane or two-pane mode from the inflated layout. In two-pane mode it
 * keeps a content fragment and a rules fragment in the contentFragments frame, starting with the
 * content one hidden, and startActivityOrOpenFragment swaps to the content fragment and feeds it
 * the chosen item. In one-pane mode a chosen item opens ListContentActivity with its fields as
 * extras.
 */
package ru.drarovio.affirmations.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import ru.drarovio.affirmations.ApplicationEx;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.fragments.ListContentFragment;
import ru.drarovio.affirmations.fragments.ListFeatureFragment;
import ru.drarovio.affirmations.fragments.RulesFragment;
import ru.drarovio.affirmations.items.AffirmationItem;
import ru.drarovio.affirmations.utils.AdBanner;

public class MainActivity extends FragmentActivity {
	static final String TAG = "MainActivity";
	private ApplicationEx app;
	private AdBanner adBanner;

	public boolean dualFragment = false;
	public ListContentFragment listContentFragment = null;
	public RulesFragment rulesFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		app = (ApplicationEx)getApplicationContext();	

		// check that the activity is using the layout
		// version with the "contentFragments" FrameLayout
		View detailsFrame = findViewById(R.id.contentFragments);
		// True only when this layout variant has the contentFragments frame and it is visible;
		// without it, findViewById gives null and the screen runs one-pane.
		dualFragment = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;		

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		if (dualFragment) {
			// Reuse existing fragments or add new ones
			listContentFragment = (ListContentFragment) fm.findFragmentByTag("listContentFragment");
			if (listContentFragment == null) {
				listContentFragment = new ListContentFragment();
				ft.add(R.id.contentFragments, listContentFragment, "listContentFragment");
			}
			
			rulesFragment = (RulesFragment)fm.findFragmentByTag("rulesFragment");
			if(rulesFragment==null){
				rulesFragment = new RulesFragment();
				ft.add(R.id.contentFragments, rulesFragment, "rulesFragment");
			}
			
			ListFeatureFragment lfeFragment = (ListFeatureFragment)fm.findFragmentById(R.id.fragmentListFeature);
			if(lfeFragment!=null)
				lfeFragment.setHasOptionsMenu(false);
			
			// Both fragments share one frame, so the content one starts hidden and the rules
			// fragment shows until an item is picked.
			ft.hide(listContentFragment);	
			
			ft.commit();
			
		} else {
			// Fragments restored from an earlier two-pane configuration may still exist here and
			// are hidden; if absent these fields stay null.
			listContentFragment = (ListContentFragment)fm.findFragmentByTag("listContentFragment");
			if(listContentFragment!=null)
				ft.hide(listContentFragment);
	
			rulesFragment = (RulesFragment)fm.findFragmentByTag("rulesFragment");
			if(rulesFragment!=null)
				ft.hide(rulesFragment);
			
			ft.commit();
		
		}
		

		if (app.AdShow) {
			adBanner = new AdBanner(this, (LinearLayout) findViewById(R.id.mainFrameReklama), getString(R.string.bunner_message));
			adBanner.loadAd();
		}			
	}

	public void onResume(){
		super.onResume();
		try {
			if (!app.AdShow && adBanner!=null)
				adBanner.hide();		
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);				
		}
	}

	/**
	 * Called with the picked item; in two-pane mode it relies on the fragment fields onCreate has
	 * set.
	 */
	public void startActivityOrOpenFragment(AffirmationItem item) {
		try {
			if (dualFragment) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(rulesFragment);
				ft.show(listContentFragment);				
				ft.commit();
				
				// commit() runs later, so the item is passed only if the fragment is already
				// attached.
				if(listContentFragment.isAdded()){
					listContentFragment.setContent(item);
				}
			} else {
				// Otherwise launch a new activity to display
				// the selected item.
				Intent intent = new Intent();
				// These keys are read back by ListContentActivity.onCreate.
				intent.putExtra("icon_id", item.icon_id);	
				intent.putExtra("name", item.name);
				intent.putExtra("title", item.title);
				
				intent.setClass(getApplicationContext(), ListContentActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
				// Failures are logged at info level and swallowed, so a failed pick leaves the
				// screen unchanged.
				Log.i(TAG, e.getLocalizedMessage(), e);
		}
	}	

}
