package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Context;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.LogUtil;

/**
 * Base of every platform's manager: holds the init key and init state, and creates the
 * platform's ad class for an entry's ad type.
 */
public abstract class BasePlatfromManager implements IPlatformManagerApi, ForadsApplication.LifecycleCallback {

    protected String initKey;
    protected boolean isInit;

    @Override
    public void init() {
        ForadsApplication.getInstance().addLifecycleCallback(this);
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public boolean supporBidding() {
        return false;
    }

    @Override
    public String getBidderToken(Context context) {
        return null;
    }

    @Override
    public void buildBidExt(PlatformBidAdSpace platformBidAdSpace) {
    }

    /**
     * Builds the ad class named after the manager and the ad type, e.g. FyberManager and a
     * rewarded entry give FyberRewardedAd; null where the platform has no such class.
     */
    @Override
    public PlatformBaseAd createAd(PlatformAdSpace platformAdSpace) {
        String suffix = platformAdSpace.getAdType() == AdType.BANNERAD ? "BannerAd"
                : platformAdSpace.getAdType() == AdType.INTERSTITIALAD ? "InterstitialAd" : "RewardedAd";
        String className = getClass().getName().replaceAll("Manager$", "") + suffix;
        try {
            return (PlatformBaseAd) Class.forName(className).getConstructor(PlatformAdSpace.class).newInstance(platformAdSpace);
        } catch (ReflectiveOperationException e) {
            LogUtil.sendErrorMessage("no platform ad " + className + ": " + e);
            return null;
        }
    }

    @Override
    public void onApplicationResume() {
    }

    @Override
    public void onApplicationPause() {
    }

    @Override
    public void onApplicationExit() {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }
}
