// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, not served by any registry): the ad's screen.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays the shown rewarded video as a watching user would: impression, after 1 s completion (the
 * reward), after 2 s the user closes it (finish). Reports closed when destroyed.
 */
public class AudienceNetworkActivity extends Activity {

    private RewardedVideoAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = RewardedVideoAd.showing;
        if (ad == null) {
            finish();
            return;
        }
        AudienceNetworkAds.post(() -> ad.listener.onLoggingImpression(ad), 0);
        AudienceNetworkAds.post(() -> ad.listener.onRewardedVideoCompleted(), 1000);
        AudienceNetworkAds.post(this::finish, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            RewardedVideoAd.showing = null;
            ad.listener.onRewardedVideoClosed();
        }
    }
}
