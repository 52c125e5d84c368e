// Stand-in for the ad service's banner sizes, not the real SDK: ads are not rebuilt here.
package com.google.ads;

/**
 * Only two sizes here; the real SDK offers more.
 */
public enum AdSize {
	BANNER, SMART_BANNER
}
