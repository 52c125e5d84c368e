/*
 * Shows the content list for one affirmation item on its own screen, the one-pane path from
 * MainActivity. It rebuilds an AffirmationItem from the icon_id, name and title extras of the
 * launching intent and hands it to the fragment declared in its layout. When the application's
 * AdShow flag is set at creation it builds and loads a banner in the contentFrameReklama frame.
 */
package ru.drarovio.affirmations.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import ru.drarovio.affirmations.ApplicationEx;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.fragments.ListContentFragment;
import ru.drarovio.affirmations.items.AffirmationItem;
import ru.drarovio.affirmations.utils.AdBanner;

public class ListContentActivity extends FragmentActivity{
    public static final String TAG = "ListContentActivity";	
	private ApplicationEx app;
	private AdBanner adBanner;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);       
        setContentView(R.layout.activity_list_content);

		app = (ApplicationEx)getApplicationContext();	
		
		ListContentFragment listContentFragment = (ListContentFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentListContent);

		// getExtras() is null for an intent without extras, so this screen must be started with
		// the three keys that MainActivity.startActivityOrOpenFragment puts.
		int icon_id = this.getIntent().getExtras().getInt("icon_id");	
		String name = this.getIntent().getExtras().getString("name");
		String title = this.getIntent().getExtras().getString("title");
		AffirmationItem item = new AffirmationItem(icon_id, name, title);
		
		// The item is passed only once the layout fragment is attached.
		if(listContentFragment.isAdded()){
			listContentFragment.setContent(item);
		}
		
		if (app.AdShow) {
			adBanner = new AdBanner(this, (LinearLayout) findViewById(R.id.contentFrameReklama), null);
			adBanner.loadAd();
		}			
    }
	
	public void onResume(){
		super.onResume();
		try {
			// adBanner stays null when AdShow was false at creation, so hide runs only for a
			// banner that exists and the flag has since been cleared; any error is logged, not
			// thrown.
			if (!app.AdShow && adBanner!=null)
				adBanner.hide();		
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);				
		}
	}
}
