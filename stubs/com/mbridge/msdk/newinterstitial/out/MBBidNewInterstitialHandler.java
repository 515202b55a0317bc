// Stand-in for Mintegral's bid interstitial handler (com.mbridge.msdk.newinterstitial.out), which no registry serves.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.text.TextUtils;

/** Loads from a bid payload; an empty payload fails. */
public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidPayload) {
        request(TextUtils.isEmpty(bidPayload) ? "empty bid payload" : null);
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
