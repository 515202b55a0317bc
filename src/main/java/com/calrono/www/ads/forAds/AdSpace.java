package com.calrono.www.ads.forAds;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad space that loads through its load task and displays the first available platform ad.
 */
public class AdSpace extends ForAd {

    private volatile boolean isloading;
    private long loadStartTime;
    private long loadTime;

    public AdSpace() {
    }

    /** A space known only by its id, e.g. one that the pool lacks. */
    public AdSpace(String id) {
        this.id = id;
    }

    public static AdSpace fromJSON(JSONObject json) throws JSONException {
        AdSpace adSpace = new AdSpace();
        adSpace.readJSON(json);
        return adSpace;
    }

    public void loadStart() {
        loadStartTime = System.currentTimeMillis();
    }

    public void loadEnd() {
        loadTime = System.currentTimeMillis() - loadStartTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public boolean isLoading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public PlatformAdSpace getAvailablePlatformAd() {
        for (PlatformAdSpace platform : platforms) {
            if (platform != null && platform.isAvailable()) {
                return platform;
            }
        }
        return null;
    }

    /** Shows the first available platform ad; with none, the display fails. */
    public void displayAd(Activity activity) {
        PlatformAdSpace platform = getAvailablePlatformAd();
        if (platform == null) {
            AdListenerManager.getInstance().onAdFailedToDisplay(this, ForError.NO_AD_VALID);
            return;
        }
        LogUtil.sendMessageReceiver("展示广告: " + id + " >> " + platform.getPlatform() + " >> " + platform.getPos_id());
        platform.getPlatformAd().show(activity);
    }

    /** Hides every platform banner on display; a hidden banner is not refreshed. */
    public void hideBanner() {
        displaying = false;
        for (PlatformAdSpace platform : platforms) {
            if (platform != null && platform.getState() == PlatformAdState.DISPLAYED) {
                PlatformBaseAd ad = platform.getPlatformAd();
                if (ad != null) {
                    ad.hideBanner();
                }
            }
        }
    }
}
