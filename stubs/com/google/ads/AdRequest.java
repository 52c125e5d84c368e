// Stand-in for the ad service's request, not the real SDK: ads are not rebuilt here.
package com.google.ads;

public class AdRequest {
	/**
	 * Only two codes here; the real SDK defines more.
	 */
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
