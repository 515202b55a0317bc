// Stand-in for Mintegral's interstitial handler (com.mbridge.msdk.newinterstitial.out), which no registry serves.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** Loads the ad of its unit id once the SDK is initialised; a shown ad is spent. */
public class MBNewInterstitialHandler {

    private final String unitId;
    private final MBridgeIds ids = new MBridgeIds();
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    /** Loads unless the SDK, the unit id or the given reason stops it. */
    void request(final String failure) {
        MBridgeSDK.post(() -> {
            String why = !MBridgeSDK.initialized ? "SDK not initialised"
                    : TextUtils.isEmpty(unitId) ? "empty unit id" : failure;
            ready = why == null;
            if (ready) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            } else {
                listener.onResourceLoadFail(ids, why);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final String failure = ready ? MBridgeSDK.takeShowFailure() : "no ad loaded";
        ready = false;
        if (failure != null) {
            MBridgeSDK.post(() -> listener.onShowFail(ids, failure));
            return;
        }
        MBridgeSDK.play(() -> listener.onAdShow(ids), () -> listener.onAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(false, "", "0"));
        });
    }
}
