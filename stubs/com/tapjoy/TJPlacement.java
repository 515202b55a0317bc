// Stand-in for a Tapjoy placement (com.tapjoy.TJPlacement), which no registry serves.
package com.tapjoy;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Requests content for its name once Tapjoy is connected: an empty name gets no content, and a bid
 * request needs auction data with an "id". Showing plays the content once.
 */
public class TJPlacement {

    /** The auction data the last request sent, null without a bid. */
    public HashMap<String, String> auctionData;

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = auctionData;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            contentReady = false;
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError(-1, "not connected"));
            } else if (auctionData != null && TextUtils.isEmpty(auctionData.get("id"))) {
                listener.onRequestFailure(this, new TJError(-2, "auction data without id"));
            } else {
                contentAvailable = !TextUtils.isEmpty(name);
                listener.onRequestSuccess(this);
                contentReady = contentAvailable;
                if (contentReady) listener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        String failure = Tapjoy.play(() -> {
            listener.onContentShow(this);
            if (videoListener != null) videoListener.onVideoStart(this);
        }, () -> listener.onClick(this), () -> {
            if (videoListener != null) videoListener.onVideoComplete(this);
            listener.onContentDismiss(this);
        });
        if (failure != null) {
            Tapjoy.post(() -> {
                if (videoListener != null) videoListener.onVideoError(this, failure);
                listener.onContentDismiss(this);
            });
        }
    }
}
