/*
 * Wraps one Mintegral interstitial placement as a PlatformBaseAd. It picks a bid handler or a
 * plain handler according to whether the ad space is a PlatformBidAdSpace. load() builds the
 * chosen handler on the UI thread and registers this object as its listener. The SDK then calls
 * back into this class, and each callback is translated into the base class's onPlatformAd events.
 * display() and isLoaded() test the same handler's ready state, so a show only reaches the SDK
 * after a load has finished.
 */
package com.calrono.www.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.json.JSONObject;

public class MintegralInterstitialAd extends PlatformBaseAd implements NewInterstitialListener {

    //bid瀑布流广告
    private MBBidNewInterstitialHandler mMBBidNewInterstitialHandler;
    //非bid广告
    private MBNewInterstitialHandler mbNewInterstitialHandler;

    public MintegralInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }


    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // Handler creation and loading are posted to the UI thread, so load() returns before the
        // handler field is set. An isLoaded() call made right after load() sees null and returns
        // false.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof PlatformBidAdSpace){
                    //bid广告加载
                    LogUtil.print("Bid 广告：" + ad.getPos_id());
                    // Every load creates a new handler and replaces the previous reference.
                    // loadFromBid uses the bid payload carried by the bid ad space.
                    mMBBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
                    mMBBidNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    mMBBidNewInterstitialHandler.loadFromBid(((PlatformBidAdSpace)ad).getBid_payload());
                }else {
                    //非bid广告加载
                    LogUtil.print("非Bid 广告：" + ad.getPos_id());
                    mbNewInterstitialHandler = new MBNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getPos_id());
                    mbNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    mbNewInterstitialHandler.load();
                }
            }
        });

    }

    /**
     * If the matching handler is missing or not ready, NO_AD_VALID is reported at once and the SDK
     * is not called. Otherwise the outcome arrives later through onAdShow or onShowFail.
     */
    @Override
    protected void display(Activity activity) {
        if (ad instanceof PlatformBidAdSpace){
            if (null == mMBBidNewInterstitialHandler || !mMBBidNewInterstitialHandler.isBidReady()){
                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.NO_AD_VALID);
                return;
            }
            mMBBidNewInterstitialHandler.showFromBid();
        }else {
            if (null == mbNewInterstitialHandler || !mbNewInterstitialHandler.isReady()){
                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.NO_AD_VALID);
                return;
            }
            mbNewInterstitialHandler.show();
        }
    }

    @Override
    public boolean isLoaded() {
        if (ad instanceof PlatformBidAdSpace) {
            // The negated OR means the handler is present and ready. A null handler gives !(true)
            // = false without calling isBidReady; a non-null handler returns isBidReady().
            return !(null == mMBBidNewInterstitialHandler || !mMBBidNewInterstitialHandler.isBidReady());
        }else {
            return !(null == mbNewInterstitialHandler || !mbNewInterstitialHandler.isReady());
        }
    }

    /**
     * There is no separate expiry check here; validity is just the handler's ready state.
     */
    @Override
    public boolean isValid() {
        return isLoaded();
    }

    /**
     * Campaign success is only logged. The load is reported only once resources finish, in
     * onResourceLoadSuccess.
     */
    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    /**
     * This callback gives only a message string and no error code, so the JSON carries the single
     * key message.
     */
    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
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
     * The RewardInfo argument is ignored, so an interstitial close is reported without any reward.
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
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
    public void onAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    /**
     * Video completion, end card and reward-close callbacks are only logged and never reach the
     * base class.
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete");
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        LogUtil.print("onAdCloseWithIVReward()");
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }

}
