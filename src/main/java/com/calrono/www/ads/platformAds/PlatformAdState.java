/*
 * The same states as AdState, kept per platform entry rather than per space.
 */
package com.calrono.www.ads.platformAds;

public enum PlatformAdState {
    NONE, LOADED, FAILED_TOLOAD, DISPLAYED, FAILED_TODISPLAY, CLOSED
}
