/*
 * Wraps one Mintegral rewarded video placement as a PlatformBaseAd, with the same bid and non-bid
 * split as the interstitial wrapper. A PlatformBidAdSpace is loaded from its bid payload; any
 * other space goes through a plain placement load. load() builds the handler on the UI thread and
 * makes this object its listener, and SDK callbacks are forwarded as the base class's loaded,
 * displayed, clicked, closed and failure events. The reward is decided at close time from
 * RewardInfo, so a completed view reports the reward just before the close.
 */
package com.calrono.www.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.json.JSONObject;

public class MintegralRewardedAd extends PlatformBaseAd implements RewardVideoListener {

    //bid瀑布流广告
    private MBBidRewardVideoHandler mMBBidRewardVideoHandler;
    //非bid广告
    private MBRewardVideoHandler mbRewardVideoHandler;


    public MintegralRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // Posting to the UI thread leaves the handler field null when load() returns. isLoaded()
        // reports false until the runnable has run and the SDK reports ready.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof PlatformBidAdSpace){
                    //bid广告加载
                    LogUtil.print("Bid 广告：" + ad.getPos_id());
                    // Each load makes a fresh handler and listener registration, dropping the
                    // reference to any earlier one.
                    mMBBidRewardVideoHandler = new MBBidRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
                    mMBBidRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mMBBidRewardVideoHandler.loadFromBid(((PlatformBidAdSpace)ad).getBid_payload());
                }else {
                    //非bid广告加载
                    LogUtil.print("非Bid 广告：" + ad.getPos_id());
                    mbRewardVideoHandler = new MBRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
                    mbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mbRewardVideoHandler.load();
                }
            }
        });
    }

    /**
     * A missing or unready handler fails the show at once with NO_AD_VALID. A real show attempt
     * ends later in onAdShow or onShowFail.
     */
    @Override
    protected void display(Activity activity) {
        if (ad instanceof PlatformBidAdSpace){
            if (null == mMBBidRewardVideoHandler || !mMBBidRewardVideoHandler.isBidReady()){
                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.NO_AD_VALID);
                return;
            }
            mMBBidRewardVideoHandler.showFromBid();
        }else {
            if (null == mbRewardVideoHandler || !mbRewardVideoHandler.isReady()){
                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.NO_AD_VALID);
                return;
            }
            mbRewardVideoHandler.show();
        }
    }

    @Override
    public boolean isLoaded() {
        if (ad instanceof PlatformBidAdSpace) {
            // True only when the handler exists and is ready. For example, a bid ad whose handler
            // is null yields !(true || ...) = false without calling isBidReady.
            return !(null == mMBBidRewardVideoHandler || !mMBBidRewardVideoHandler.isBidReady());
        }else {
            return !(null == mbRewardVideoHandler || !mbRewardVideoHandler.isReady());
        }
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    /**
     * The load is reported when the video itself has loaded, not at onLoadSuccess, which is only
     * logged.
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        LogUtil.print("onLoadSuccess()");
    }

    /**
     * The SDK supplies only a message string, so the JSON carries the single key message and the
     * error is classed PLATFORM_INTERNAL_ERROR.
     */
    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onPlatformAdDisplayed(currentAdSpaceId,ad);
    }

    /**
     * The reward is sent before the close event, so close handling runs after the reward has been
     * reported. A null RewardInfo or an incomplete view closes with no reward.
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        //是否播放完视频
        if (rewardInfo != null && rewardInfo.isCompleteView()) {

            ForRewardItem rewardItem = new ForRewardItem();
            rewardItem.setForPosId(currentAdSpaceId);
            rewardItem.setPlatform(ad.getPlatform().toString());
            // The platform position id is this ad space's pos_id, the same placement used to
            // create the handler.
            rewardItem.setPlatformPosId(ad.getPos_id());
            rewardItem.setRewardType(rewardInfo.getRewardName());
            // The reward amount is converted to text, e.g. an amount of 10 is stored as "10".
            rewardItem.setRewardAmount(rewardInfo.getRewardAmount() + "");
            onPlatformUserEarnedReward(currentAdSpaceId,ad,rewardItem);
        }
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + message);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    /**
     * Video completion and end card display are only logged; reward handling relies on onAdClose
     * instead.
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        LogUtil.print("onVideoComplete()");
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }

}
