/*
 * Hosts one VAST rewarded ad. onCreate initialises the event agency, parses the ad JSON from the
 * intent and hands it to a VastRewardedAdVideo. The activity then forwards resume, pause, destroy
 * and orientation changes to that UI.
 */
package com.selvotro.www.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvotro.www.ads.FTAd;
import com.selvotro.www.http.FTADEventHttpAgency;
import com.selvotro.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Shows the rewarded VAST ad whose JSON is in the {@link #EXTRA_AD} extra.
 */
public class TransparentActivity extends Activity {
    public static final String EXTRA_AD = "ad";
    private BaseADUI adUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agency is initialised before the ad exists, so events from the ad's first display
        // already have a server address.
        FTADEventHttpAgency.getInstance().init(this);
        FTAd ad;
        try {
            // A missing extra or malformed JSON throws, and the broad catch ends the activity.
            ad = new FTAd(new JSONObject(getIntent().getStringExtra(EXTRA_AD)));
        } catch (Exception e) {
            LogUtil.d("TransparentActivity", " no ad to show: " + e);
            finish();
            // Returning here leaves adUI null, which the null checks in the lifecycle methods
            // depend on.
            return;
        }
        adUI = new VastRewardedAdVideo(this);
        // The ad must be set before getContView, because that call builds the views and starts the
        // ad.
        adUI.ad = ad;
        setContentView(adUI.getContView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adUI != null) {
            adUI.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adUI != null) {
            adUI.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (adUI != null) {
            adUI.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adUI != null) {
            adUI.updatePopupPos(newConfig.orientation);
        }
    }
}
