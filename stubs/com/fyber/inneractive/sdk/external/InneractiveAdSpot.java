// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external, not served by any registry): an ad spot.
package com.fyber.inneractive.sdk.external;

import android.text.TextUtils;

/**
 * Requests the ad of a spot id; it fills once the SDK is initialised and for a non-empty spot id.
 * A filled spot is ready until shown, expired or destroyed.
 */
public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    InneractiveFullscreenUnitController controller;
    private RequestListener requestListener;
    boolean ready;
    boolean showing;
    boolean failShow;

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = (InneractiveFullscreenUnitController) controller;
        this.controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        InneractiveErrorCode error = InneractiveAdManager.appId == null ? InneractiveErrorCode.SDK_NOT_INITIALIZED
                : TextUtils.isEmpty(request.spotId) ? InneractiveErrorCode.INVALID_INPUT : null;
        InneractiveAdManager.post(() -> {
            if (error != null) {
                requestListener.onInneractiveFailedAdRequest(this, error);
                return;
            }
            ready = true;
            TestHook.spots.put(request.spotId, this);
            requestListener.onInneractiveSuccessfulAdRequest(this);
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        ready = false;
    }
}
