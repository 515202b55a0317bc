// Stand-in for Mintegral's rewarded video handler (com.mbridge.msdk.out), which no registry serves.
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

/** Loads the video of its unit id once the SDK is initialised; a video played through rewards one "reward". */
public class MBRewardVideoHandler {

    private final String unitId;
    private final MBridgeIds ids = new MBridgeIds();
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, why);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final String failure = ready ? MBridgeSDK.takeShowFailure() : "no video loaded";
        ready = false;
        if (failure != null) {
            MBridgeSDK.post(() -> listener.onShowFail(ids, failure));
            return;
        }
        MBridgeSDK.play(() -> listener.onAdShow(ids), () -> listener.onVideoAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, "reward", "1"));
        });
    }
}
