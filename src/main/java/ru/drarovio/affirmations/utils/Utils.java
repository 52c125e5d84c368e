/*
 * Static helpers for gendered text in affirmation strings, the app's version name, a connectivity
 * check and an HTTP reachability probe. None keep state, and each failure is logged and turned
 * into a fallback value ("?" or false) instead of being thrown.
 */
package ru.drarovio.affirmations.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {

	public static final String TAG = "Utils";
	/**
	 * These are indexes into the space-separated words of a placeholder, so MEN picks the first
	 * word and WOMEN the second.
	 */
	public static final int MEN = 0;
	public static final int WOMEN = 1;

	public static String replace(String affirmation, int sex) {
		int startPosition = affirmation.indexOf("{");
		if (startPosition != -1) {
			int endPosition = affirmation.indexOf("}") + 1;
			String text = affirmation.substring(startPosition, endPosition);
			String[] short_text = text.substring(1, text.length() - 1).split(" ");
			String replaceText = short_text[sex];
			affirmation = affirmation.replace(text, replaceText);
			affirmation = replace(affirmation, sex);
		}
		return affirmation;
	}

	public static String getVersionApp(Context context) {
		String sVersion = "?";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			sVersion = pInfo.versionName;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return sVersion;
	}

	/**
	 * Logs under the caller's tag, not the class TAG. A null active network counts as offline.
	 */
	public static boolean isOnline(Context context, String TAG) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		boolean isConnected = false;
		if (nInfo != null && nInfo.isConnected()) {
			Log.i(TAG, "ONLINE");
			isConnected = true;
		} else {
			Log.i(TAG, "OFFLINE");
		}
		return isConnected;
	}

	public static boolean isHostReachable(String address) {
		URL url;
		HttpURLConnection urlc = null;
		try {
			url = new URL(address);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "userAgent");
			urlc.setRequestProperty("Connection", "close");
			// Only the connect phase is limited to 10 seconds. True needs exactly HTTP 200, so
			// redirects and all other codes give false.
			urlc.setConnectTimeout(10 * 1000);
			urlc.connect();
			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return true;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			// Released on every path, whatever the status or error.
			if (urlc != null)
				urlc.disconnect();
		}

		return false;
	}

}
