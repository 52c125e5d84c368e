package ru.drarovio.affirmations.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.drarovio.affirmations.ApplicationEx;

/**
 * Wraps an AdView inside the given layout. The ad is attached and given a listener only while
 * app.AdShow is set; otherwise it is created but kept hidden.
 */
public class AdBanner {
	private AdView adView;
	private SharedPreferences prefs;
	private static final String adId = "YOUR_ADMOB_PUBLISHER_ID";
	private LinearLayout layout;
	private ApplicationEx app;
	private boolean noError = true;

	public static final String TAG = "AdBanner";

	public AdBanner(final Activity activity, final LinearLayout layout, final String message) {
		this.layout = layout;
		app = (ApplicationEx) activity.getApplicationContext();
		try {
			// API 15 and above get SMART_BANNER, which sizes to the screen width; older versions
			// get the fixed BANNER size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				adView = new AdView(activity, AdSize.SMART_BANNER, adId);
			} else {
				adView = new AdView(activity, AdSize.BANNER, adId);
			}
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			if (app.AdShow) {
				adView.setAdListener(new AdListener() {
					@Override
					public void onReceiveAd(Ad ad) {
						if (message != null) {
							try {
								// app.bunner is cleared after the first toast, so the message
								// appears only once until something sets the flag again.
								if (app.bunner) {
									Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
									app.bunner = false;
								}
							} catch (OutOfMemoryError e) {
								Log.e(TAG, "Out of memory error :(", e);
							} catch (Exception e) {
								Log.e(TAG, e.getLocalizedMessage(), e);
							}
						}
					}

					@Override
					public void onPresentScreen(Ad ad) {
						layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						adView.stopLoading();
						adView.setVisibility(View.GONE);
						app.AdShow = false;
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("ad_date", getDate());
						edit.commit();
					}

					@Override
					public void onLeaveApplication(Ad ad) {
					}

					@Override
					public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					}

					@Override
					public void onDismissScreen(Ad ad) {
					}
				});
				adView.setGravity(Gravity.RIGHT);
				layout.addView(adView);
			} else {
				layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				adView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// With noError false, loadAd does nothing.
			noError = false;
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	public void loadAd() {
		if (noError) {
			// Both values are MMddHHmmss numbers, so adding 300 moves the mmss digits forward by
			// three minutes. For example, stored 1015103000 plus 300 is 1015103300, which is
			// 10:33:00 on the same day. A stored value above the current one is from an earlier
			// year, as the numbers start again each January.
			int date = prefs.getInt("ad_date", 0) + 300;
			int now = getDate();
			if (date < now || date - 300 > now) {
				adView.loadAd(new AdRequest());
			} else {
				app.AdShow = false;
			}
		}
	}

	/**
	 * Month through second packed into an int. The largest value, 1231235959, fits in an int, and
	 * integer order follows time order within one year only.
	 */
	private int getDate() {
		DateFormat formatter = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		return Integer.valueOf(formatter.format(date));
	}

	public void setGravity(int gravity) {
		adView.setGravity(gravity);
	}

	public void hide() {
		if (layout != null) {
			layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// adView stays null if the constructor threw before creating it.
			if (adView != null) {
				adView.stopLoading();
				adView.setVisibility(View.GONE);
			}
		}
	}
}
