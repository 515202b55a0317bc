/*
 * The contract each platform manager meets; PlatformManagerFactory finds managers by reflection.
 * FORADSSDKLogical sets the init key, applies CCPA and GDPR state, then calls init.
 */
package com.calrono.www.platforms;

import android.content.Context;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;

/**
 * What the SDK asks of each platform's manager.
 */
public interface IPlatformManagerApi {

    void init();

    boolean isInit();

    void setInitKey(String initKey);

    boolean isSdkValid();

    boolean isEnable();

    String getSDKVersion();

    void setCcpaState();

    void setGdprState();

    boolean supporBidding();

    String getBidderToken(Context context);

    void buildBidExt(PlatformBidAdSpace platformBidAdSpace);

    /**
     * BasePlatfromManager builds the ad class by reflection and returns null when no class
     * matches.
     */
    PlatformBaseAd createAd(PlatformAdSpace platformAdSpace);
}
