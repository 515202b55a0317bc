/*
 * Rewarded variant of the AdColony interstitial wrapper. It requests a zone with one
 * AdColonyAdOptions and one listener instance that serves both as request listener and as reward
 * listener. Loading waits in AdColonyManager's queue until the SDK is configured, and the filled
 * interstitial is kept until no-fill or expiry clears it. On reward, the SDK's zone, name and
 * amount are copied into a ForRewardItem and passed to the base-class reward callback with
 * currentAdSpaceId.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformBaseAd {

    AdColonyInterstitial adColonyInterstitial;
    /**
     * Created empty with each instance and passed unchanged to every request.
     */
    AdColonyAdOptions options = new AdColonyAdOptions();
    /**
     * Created with the ad rather than on each load, so every request and the reward registration
     * in display use the same object.
     */
    MyAdColonyRewardListener listener=new MyAdColonyRewardListener();

    public AdColonyRewardedAd(PlatformAdSpace pAd) {
        super( pAd);
    }

    @Override
    public boolean isLoaded() {
        // True only while a filled, unexpired interstitial is held; display checks the same
        // condition.
        return adColonyInterstitial!=null&&!adColonyInterstitial.isExpired();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }


    @Override
    public void load() {
        if(AdColonyManager.getInstance().isInit()) {
            // If called before configuration, this object is queued and AdColonyManager calls load
            // again after configure.
            AdColony.requestInterstitial(ad.getPos_id(), listener, options);
        }else{
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
        if(isValid()) {
            // The reward listener is registered on AdColony as a whole, so the ad being shown
            // takes it over.
            AdColony.setRewardListener(listener);
            adColonyInterstitial.show();
        }
    }

    /**
     * Callback parameters named ad hide the outer ad space, so it is reached through
     * AdColonyRewardedAd.this.ad.
     */
    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(this.getClass().getSimpleName()+">> onRequestFilled");
            AdColonyRewardedAd.this.adColonyInterstitial = adColonyInterstitial;
            AdColonyRewardedAd.this.onPlatformAdLoaded(currentAdSpaceId,ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(this.getClass().getSimpleName()+">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            // No-fill is reported as PLATFORM_INTERNAL_ERROR with an empty JSON message.
            AdColonyRewardedAd.this.onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject()));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onOpened");
            super.onOpened(ad);
            AdColonyRewardedAd.this.onPlatformAdDisplayed(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onClosed");
            super.onClosed(ad);
            AdColonyRewardedAd.this.onPlatformAdClosed(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            LogUtil.print(this.getClass().getSimpleName()+">> onIAPEvent");
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onExpiring");
            super.onExpiring(ad);
            // After expiry isLoaded is false, so display does nothing until a new load is filled.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onAdLeftApplication");
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onClicked");
            super.onClicked(ad);
            AdColonyRewardedAd.this.onPlatformAdClicked(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onReward(AdColonyReward reward) {
            LogUtil.print(this.getClass().getSimpleName()+">> onReward");
            // The platform pos id is the zone id the SDK reports with the reward. The amount is
            // turned into text by concatenation, so a reward named coins with amount 10 becomes
            // rewardType "coins" and rewardAmount "10".
            ForRewardItem item=new ForRewardItem();
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(AdColonyRewardedAd.this.ad.getPlatform().toString());
            item.setPlatformPosId(reward.getZoneID());
            item.setRewardType(reward.getRewardName());
            item.setRewardAmount(""+reward.getRewardAmount());
            AdColonyRewardedAd.this.onPlatformUserEarnedReward(currentAdSpaceId,AdColonyRewardedAd.this.ad,item);
        }
    }

    @Override
    public void onApplicationExit(){
        // Releases the held interstitial; the listener set through setRewardListener is not
        // unregistered here.
        if(adColonyInterstitial!=null){
            adColonyInterstitial.destroy();
        }
    }
}
