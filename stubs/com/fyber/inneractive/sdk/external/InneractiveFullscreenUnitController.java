// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): full-screen unit controller.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

/**
 * Shows its spot's ad as a watching user would: impression, after 1 s the reward (when a rewarded
 * listener is set), after 2 s dismissed. A spot not ready, or one set to fail, enters the error state.
 */
public class InneractiveFullscreenUnitController implements InneractiveUnitController {

    InneractiveAdSpot spot;
    InneractiveFullscreenAdEventsListener events;
    private InneractiveFullScreenAdRewardedListener rewarded;

    /** The content needs no setting up in this stand-in. */
    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        events = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewarded = listener;
    }

    public void show(Activity activity) {
        TestHook.shownOn = activity;
        InneractiveAdSpot s = spot;
        if (!s.ready || s.failShow) {
            s.failShow = false;
            AdDisplayError error = new AdDisplayError(s.ready ? "show failed" : "spot not ready");
            InneractiveAdManager.post(() -> events.onAdEnteredErrorState(s, error), 0);
            return;
        }
        s.ready = false;
        s.showing = true;
        InneractiveAdManager.post(() -> events.onAdImpression(s), 0);
        if (rewarded != null) {
            InneractiveAdManager.post(() -> rewarded.onAdRewarded(s), 1000);
        }
        InneractiveAdManager.post(() -> {
            s.showing = false;
            events.onAdDismissed(s);
        }, 2000);
    }
}
