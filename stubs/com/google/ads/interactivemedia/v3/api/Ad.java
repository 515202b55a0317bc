// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

/** The ad being played. */
public interface Ad {
    boolean isUiDisabled();

    boolean isSkippable();

    /** Seconds after which the ad may be skipped. */
    float getSkipTimeOffset();
}
