/*
 * Hosts the SDK for the example. On create it registers one listener that prints each ad callback,
 * starts the SDK with an app key, then sets the CCPA and GDPR states. display and hideBanner pass
 * an ad space id on to the SDK, together with this activity.
 */
package com.calrono.example;

import android.app.Activity;
import android.os.Bundle;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;

/**
 * The example's host activity: starts the SDK, prints every callback it gets, and sets consent.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so any callback fired during or after init already
        // finds it.
        AdListenerManager.getInstance().setForAdListener(new ForAdListener() {
            public void onAdClosed(ForAd ad) { print("closed", ad, ""); }
            // The error prints through ForError.toString, as JSON with its code, its message and
            // any platform message.
            public void onAdFailedToLoad(ForAd ad, ForError error) { print("failed to load", ad, " " + error); }
            public void onAdFailedToDisplay(ForAd ad, ForError error) { print("failed to display", ad, " " + error); }
            public void onAdDisplayed(ForAd ad) { print("displayed", ad, ""); }
            public void onAdLoaded(ForAd ad) { print("loaded", ad, ""); }
            public void onAdClicked(ForAd ad) { print("clicked", ad, ""); }
            public void onUserEarnedReward(ForRewardItem rewardItem) {
                System.out.println("[listener] reward " + rewardItem);
            }
        });
        FORADSSDKLogical.getInstance().init(this, "example-app-key", true);
        // ExampleRun later prints the log lines that mention CCPA, GDPR or consent, to show how
        // each platform applied these two values.
        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
    }

    /**
     * Gives one line per callback, e.g. "[listener] loaded banner (LOADED)" for a space with id
     * banner in state LOADED and an empty detail; getId is called on the ad, so it must not be
     * null.
     */
    private static void print(String event, ForAd ad, String detail) {
        System.out.println("[listener] " + event + " " + ad.getId() + " (" + ad.getAdState() + ")" + detail);
    }

    public void display(String adSpaceId) {
        FORADSSDKLogical.getInstance().displayAd(this, adSpaceId);
    }

    public void hideBanner(String adSpaceId) {
        FORADSSDKLogical.getInstance().hideBanner(adSpaceId);
    }
}
