/*
 * Wraps one AdColony interstitial zone as a PlatformBaseAd. load requests an ad for the space's
 * pos id, or queues this object on AdColonyManager until the SDK is configured. The inner listener
 * stores the filled AdColonyInterstitial and forwards fill, failure, open, close and click events
 * to the base-class callbacks with currentAdSpaceId. The stored interstitial is the only state: it
 * is set on fill and cleared on no-fill or expiry, and display shows it only while it is present
 * and unexpired.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyInterstitialAd  extends PlatformBaseAd {

    /**
     * Null until a request is filled; onRequestNotFilled and onExpiring destroy and null it, which
     * makes isLoaded false.
     */
    AdColonyInterstitial adColonyInterstitial;
    public AdColonyInterstitialAd(PlatformAdSpace pAd) {
        super( pAd);

    }

    @Override
    public boolean isLoaded() {
        return adColonyInterstitial!=null&&!adColonyInterstitial.isExpired();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }


    @Override
    public void load() {
        // Before configuration the request is deferred. AdColonyManager calls load on every queued
        // ad once configure succeeds, and isInit is true by then, so the request goes out. Each
        // call made before that adds another queue entry.
        if(AdColonyManager.getInstance().isInit()) {
            AdColony.requestInterstitial(ad.getPos_id(), new MyAdColonyInterstitialListener());
        }else{
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
        // When no unexpired interstitial is held nothing happens, so no callback follows.
        if(isValid()) {
            adColonyInterstitial.show();
        }
    }


    /**
     * A new listener is created on each load call. Callback parameters named ad hide the outer ad
     * space, so it is reached through AdColonyInterstitialAd.this.ad.
     */
    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(this.getClass().getSimpleName()+">> onRequestFilled");
            AdColonyInterstitialAd.this.adColonyInterstitial = adColonyInterstitial;
            AdColonyInterstitialAd.this.onPlatformAdLoaded(currentAdSpaceId,ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(this.getClass().getSimpleName()+">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            // No-fill is always reported as PLATFORM_INTERNAL_ERROR with an empty JSON message;
            // the zone argument is not passed on.
            AdColonyInterstitialAd.this.onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject()));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onOpened");
            super.onOpened(ad);
            AdColonyInterstitialAd.this.onPlatformAdDisplayed(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(this.getClass().getSimpleName()+">> onClosed");
            super.onClosed(ad);
            AdColonyInterstitialAd.this.onPlatformAdClosed(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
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
            // After this, display shows nothing until a new load is filled, and no failure
            // callback is sent.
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
            AdColonyInterstitialAd.this.onPlatformAdClicked(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }
    }

    @Override
    public void onApplicationExit(){
        // Releases the SDK object on exit; nothing happens if no ad was ever filled.
        if(adColonyInterstitial!=null){
            adColonyInterstitial.destroy();
        }
    }
}
