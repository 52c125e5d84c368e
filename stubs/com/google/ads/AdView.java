// Stand-in for the ad service's banner view, not the real SDK: ads are not rebuilt here.
// It shows a plain placeholder banner; loadAd hands the listener an arrived ad at once, and a tap
// on the banner tells the listener that the user opened the ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad, View.OnClickListener {
	private AdListener listener;

	/**
	 * Size and adUnitId are ignored here; the real AdView uses both.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("Реклама");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 100, 160));
		setPadding(16, 16, 16, 16);
		setOnClickListener(this);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	/**
	 * Does nothing here; the real SDK stops loading.
	 */
	public void stopLoading() {
	}

	public void onClick(View v) {
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}
}
