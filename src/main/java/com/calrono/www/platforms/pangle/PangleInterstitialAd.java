/*
 * Wraps a Pangle full-screen video as a platform interstitial. load asks the SDK for an ad, and
 * the SDK answers through this object's listener callbacks, which either store the ad or report
 * failure to the PlatformBaseAd hooks. display shows the stored ad on the UI thread and registers
 * this object for show, click and close events. The ttFullScreenVideoAd field is the shared state:
 * it is set only on a successful load and cleared on close or on a load error, so a new load is
 * needed after each close.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Acts as its own load listener and interaction listener, so every SDK event for this ad arrives
 * in the methods below.
 */
public class PangleInterstitialAd extends PlatformBaseAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Created once in the constructor from the activity current at that time and reused for every
     * load.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the ad from the latest successful load; it is null before loading, after a load error
     * and after close.
     */
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Request built once from the configured pos_id, so every load asks for the same placement.
     */
    private AdSlot adSlot;

    @Override
    public boolean isLoaded() {
        // Ready only when an ad is held and it is not being shown; isDisplaying comes from the
        // base class.
        if (ttFullScreenVideoAd == null) {
            return false;
        }
        return !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName() + " load start");
        if (mTTAdNative != null && adSlot != null) {
            // The result arrives asynchronously in onFullScreenVideoAdLoad or onError, not as a
            // return value.
            mTTAdNative.loadFullScreenVideoAd(adSlot, this);
        } else {

            // Without a loader or slot, failure goes through the same base-class hook as SDK
            // errors, with local code 1002 in the platform message.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad manager object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForError.INVALID_REQUEST.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void display(final Activity activity) {
        // Showing is posted to the UI thread, so display returns before the ad appears, and the
        // null check below runs on that thread.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ttFullScreenVideoAd != null) {
                    // The listener is attached just before showing, so onAdShow, onAdVideoBarClick
                    // and onAdClose fire for this show.
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(PangleInterstitialAd.this);

                    // A null activity falls back to the activity that ApplicationContext currently
                    // holds.
                    if (activity == null) {
                        ttFullScreenVideoAd.showFullScreenVideoAd(ApplicationContext.getActivity());
                    } else {
                        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                    }
                } else {
                    // Called with no held ad, for example after onAdClose cleared it, the display
                    // failure carries local code 1004.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1004);
                        jsonObject.put("message", "Platform no ad cached");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.INVALID_REQUEST.setPlatformMessage(jsonObject));
                }
            }
        });
    }

    public PangleInterstitialAd(PlatformAdSpace config) {
        super(config);
        // The loader and slot are made once here, so load never rebuilds them; the placement id
        // comes from config.getPos_id().
        this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ApplicationContext.getActivity());
        this.adSlot = new AdSlot.Builder().setCodeId(config.getPos_id()).build();
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onAdShow() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdShow : " + this.ad.getPos_id());
        onPlatformAdDisplayed(this.currentAdSpaceId, this.ad);
    }

    /**
     * 广告条目的videoBar点击回调
     */
    @Override
    public void onAdVideoBarClick() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdVideoBarClick : " + this.ad.getPos_id());
        onPlatformAdClicked(this.currentAdSpaceId, this.ad);
    }

    /**
     * 广告条目被关闭回调
     */
    @Override
    public void onAdClose() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClose : " + this.ad.getPos_id());
        onPlatformAdClosed(this.currentAdSpaceId, this.ad);

        // Clearing after the close callback makes isLoaded false, so the same ad is not reported
        // ready again.
        this.ttFullScreenVideoAd = null;
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoComplete() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onVideoComplete : " + this.ad.getPos_id());
    }

    /**
     * 跳过了该视频
     */
    @Override
    public void onSkippedVideo() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onSkippedVideo : " + this.ad.getPos_id());
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onError(int code, String message) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onError : "  + this.ad.getPos_id());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK's own code and message are passed on inside the platform message of
        // PLATFORM_INTERNAL_ERROR.
        onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));

        // Drops any earlier ad, so isLoaded reports false after a failed reload.
        this.ttFullScreenVideoAd = null;
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd pTTFullScreenVideoAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onFullScreenVideoAdLoad : " + this.ad.getPos_id());
        // Stored before onPlatformAdLoaded, so code reacting to that callback already finds the ad
        // held.
        ttFullScreenVideoAd = pTTFullScreenVideoAd;
        this.onPlatformAdLoaded(this.currentAdSpaceId, this.ad);
    }

    @Override
    public void onFullScreenVideoCached() {
        // Only logged; readiness was already signalled in onFullScreenVideoAdLoad.
        LogUtil.print(this.getClass().getSimpleName() + ">> onFullScreenVideoCached : " + this.ad.getPos_id());
    }
}
