// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
    /** Seconds of content after which ads play; this stand-in serves single ads only. */
    double playAdsAfterTime = -1;
    boolean disableUi;

    public void setPlayAdsAfterTime(double playAdsAfterTime) {
        this.playAdsAfterTime = playAdsAfterTime;
    }

    public void setDisableUi(boolean disableUi) {
        this.disableUi = disableUi;
    }
}
