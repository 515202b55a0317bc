/*
 * Wraps a Pangle rewarded video as a platform rewarded ad, following the same load, store, show
 * and clear cycle as the interstitial wrapper. load asks the SDK for an ad; onRewardVideoAdLoad
 * stores it and reports it loaded, while onError reports failure and clears it. display shows the
 * held ad on the UI thread and registers this object for show, click, close, playback-error and
 * reward events. A reward reaches the base class only when the SDK verifies it, packed into a
 * ForRewardItem with the placement ids.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Serves as both load listener and interaction listener, so all SDK events for this ad come back
 * here.
 */
public class PangleRewardedAd extends PlatformBaseAd implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * Loader created once in the constructor from the activity current at that time.
     */
    private TTAdNative mTTAdNative;
    /**
     * Ad from the latest successful load; it is null before loading, after a load error and after
     * close.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Slot fixed to the configured pos_id for every load.
     */
    private AdSlot adSlot;
    @Override
    public boolean isLoaded() {
        // Ready when an ad is held and the base-class isDisplaying flag is off.
        return ttRewardVideoAd != null && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return this.isLoaded();
    }

    @Override
    public void load() {
        if (mTTAdNative != null && adSlot != null) {
            // The result comes back asynchronously through onRewardVideoAdLoad or onError.
            mTTAdNative.loadRewardVideoAd(adSlot, this);
        } else {
            // A missing loader or slot is reported as a load failure with local code 1002, through
            // the same hook as SDK errors.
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
        // Posted to the UI thread, so display returns before the ad is shown.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if (ttRewardVideoAd != null){
                   // Attaching the listener right before showing routes this show's events,
                   // including onRewardVerify, to this object.
                   ttRewardVideoAd.setRewardAdInteractionListener(PangleRewardedAd.this);
                   // A null activity falls back to the activity held by ApplicationContext.
                   if (activity == null) {
                       ttRewardVideoAd.showRewardVideoAd(ApplicationContext.getActivity());
                   } else {
                       ttRewardVideoAd.showRewardVideoAd(activity);
                   }
               } else {
                   // With no held ad, for example after close, the display failure carries local
                   // code 1004.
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

    public PangleRewardedAd(PlatformAdSpace config) {
        super(config);
        // Loader and slot are built once here from the current activity and config.getPos_id();
        // load reuses them.
        this.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ApplicationContext.getActivity());
        this.adSlot = new AdSlot.Builder().setCodeId(config.getPos_id()).build();
    }



    /**
     * 视频播放出错回调
     */
    @Override
    public void onVideoError() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onVideoError : " + this.ad.getPos_id());
        // A playback error becomes a display failure with no SDK detail attached; the held ad is
        // not cleared here, so it stays until close.
        this.onPlatformAdFailedToDisplay(this.currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR);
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

        // Clearing after the close callback keeps isLoaded false until a new load succeeds.
        this.ttRewardVideoAd = null;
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
        LogUtil.print(this.getClass().getSimpleName() + ">> onError : " + this.ad.getPos_id());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK's code and message travel inside the platform message of
        // PLATFORM_INTERNAL_ERROR.
        onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));

        // Drops any earlier ad, so a failed reload leaves nothing ready.
        this.ttRewardVideoAd = null;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd pTTRewardVideoAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardVideoAdLoad : " + this.ad.getPos_id());
        // Stored before the loaded callback, so listeners reacting to it already find the ad held.
        ttRewardVideoAd = pTTRewardVideoAd;
        onPlatformAdLoaded(this.currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardVideoCached() {
        // Logging only; readiness was already reported on load.
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardVideoCached : " + this.ad.getPos_id());
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardVerify : " + this.ad.getPos_id()
        + "\n" + "rewardVerify: " + rewardVerify
        + "\n" + "rewardAmout: " + rewardAmount
        + "\n" + "rewardName: " + rewardName
        + "\n" + "errorCode: " + errorCode
        + "\n" + "errorMsg: " + errorMsg + "\n");

        // Unverified rewards are only logged, so nothing is earned when rewardVerify is false,
        // whatever the amount.
        if (rewardVerify){
            ForRewardItem forRewardItem = new ForRewardItem();
            // The item carries the platform name, the Pangle pos_id and currentAdSpaceId, so the
            // receiver can match it to both placements.
            forRewardItem.setPlatform(this.ad.getPlatform().toString());
            forRewardItem.setPlatformPosId(this.ad.getPos_id());
            forRewardItem.setForPosId(this.currentAdSpaceId);
            // The amount is passed as text, so a rewardAmount of 10 becomes "10"; rewardName
            // becomes the reward type.
            forRewardItem.setRewardAmount("" + rewardAmount);
            forRewardItem.setRewardType(rewardName);
            onPlatformUserEarnedReward(this.currentAdSpaceId, this.ad, forRewardItem);
        }
    }
}
