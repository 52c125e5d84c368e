/*
 * Hosts the rules screen, and its own work is the ad banner: one is built and loaded into
 * rulesFrameReklama only when the application's AdShow flag is set at creation.
 */
package ru.drarovio.affirmations.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import ru.drarovio.affirmations.ApplicationEx;
import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.utils.AdBanner;

public class RulesActivity  extends FragmentActivity{
    public static final String TAG = "RulesActivity";	
	private ApplicationEx app;
	private AdBanner adBanner;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rules);
        
		app = (ApplicationEx)getApplicationContext();	
				
		if (app.AdShow) {
			adBanner = new AdBanner(this, (LinearLayout)findViewById(R.id.rulesFrameReklama), null);
			adBanner.loadAd();
		}		
    }

	public void onResume(){
		super.onResume();
		try {
			// On resume an existing banner is hidden once AdShow has been cleared.
			if (!app.AdShow && adBanner!=null)
				adBanner.hide();		
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);				
		}
	}
}
