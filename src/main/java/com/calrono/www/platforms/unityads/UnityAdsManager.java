/*
 * Starts the Unity Ads SDK with the init key and writes the stored GDPR and CCPA choices into it
 * as MetaData. The holder class builds one instance, lazily. init starts the SDK, and the listener
 * callbacks record success or failure on the manager and on Platform.UNITYADS. Each consent setter
 * reads an int from the SDK's preferences and writes metadata only when the Unity Ads class is
 * present and an init key is set.
 */
package com.calrono.www.platforms.unityads;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Holder-idiom singleton that initialises Unity Ads with the init key (the game id), which
 * UnityAdsBannerAd.load waits for, and hands the consent states on to it.
 */
public class UnityAdsManager extends BasePlatfromManager implements IUnityAdsInitializationListener {

    private UnityAdsManager() {
    }

    /**
     * The holder is loaded on the first getInstance call, so JVM class initialisation builds
     * INSTANCE exactly once without any explicit lock.
     */
    private static class UnityAdsManagerHolder {
        private static final UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    public static final UnityAdsManager getInstance() {
        return UnityAdsManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.unity3d.ads.UnityAds");
    }

    @Override
    public boolean isEnable() {
        // A null or empty init key turns the platform off, and setConsent then returns early.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        // The base init runs before the SDK starts. The outcome arrives later on this object's
        // listener methods.
        super.init();
        UnityAds.initialize(ApplicationContext.getAppContext(), initKey, this);
    }

    @Override
    public void onInitializationComplete() {
        isInit = true;
        Platform.UNITYADS.setInit(true);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // On failure only the platform flag is cleared and the error is logged. isInit keeps
        // whatever value it had.
        Platform.UNITYADS.setInit(false);
        LogUtil.sendErrorMessage("UnityAds init failed :" + error + " : " + message);
    }

    @Override
    public void setCcpaState() {
        // Stored 1 allows data sale ("privacy.consent" true), 2 restricts it; 0 leaves the SDK default.
        setConsent("privacy.consent", "gad_rdp");
    }

    @Override
    public void setGdprState() {
        // Stored 1 gives consent ("gdpr.consent" true), 2 refuses it; 0 leaves the SDK default.
        setConsent("gdpr.consent", "gdpr_state");
    }

    private void setConsent(String metaDataKey, String preferenceKey) {
        // Without the Unity Ads classes on the class path or without an init key, nothing is read
        // or written.
        if (!isSdkValid() || !isEnable()) return;
        // The Integer default makes the helper read an int. Any stored value other than 1 or 2
        // writes nothing. For example, a stored 2 calls set(metaDataKey, false) and commits it.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(preferenceKey, 0);
        if (state == 1 || state == 2) {
            MetaData metaData = new MetaData(ApplicationContext.getAppContext());
            metaData.set(metaDataKey, state == 1);
            metaData.commit();
            LogUtil.sendMessageReceiver("UnityAds 设置 " + metaDataKey + ": " + (state == 1));
        }
    }
}
