// Stand-in for the ad service's Ad type, not the real SDK: ads are not rebuilt here.
package com.google.ads;

public interface Ad {
}
