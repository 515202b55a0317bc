// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.impl.data.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one ad through the app's VideoAdPlayer: LOADED on init, STARTED once the player reports a
 * duration, AD_PROGRESS every 200 ms, then COMPLETED or SKIPPED.
 */
public class AdsManager {
    private static final int PROGRESS_MS = 200;
    private final AdDisplayContainer container;
    private final VideoAdPlayer player;
    private final c ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<AdEvent.AdEventListener>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
    private boolean started;
    private boolean paused;
    private boolean done;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!started && player.getAdProgress().getDurationMs() > 0) {
                started = true;
                fire(AdEvent.AdEventType.STARTED);
            }
            if (started && !done) {
                fire(AdEvent.AdEventType.AD_PROGRESS);
            }
            if (!done) {
                handler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    AdsManager(AdDisplayContainer container, c ad) {
        this.container = container;
        this.player = container.player;
        this.ad = ad;
        player.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            @Override
            public void onEnded() {
                if (!done) {
                    end(AdEvent.AdEventType.COMPLETED);
                }
            }

            @Override
            public void onError() {
                if (!done) {
                    end(null);
                    AdErrorEvent event = new AdErrorEvent(new AdError("media file not playable: " + ad.mediaUrl));
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                        listener.onAdError(event);
                    }
                }
            }
        });
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init(AdsRenderingSettings settings) {
        // Only disableUi is used here. The play-after time in the settings is ignored, while the
        // IMA SDK honours it.
        ad.uiDisabled = settings.disableUi;
        player.loadAd(ad.mediaUrl);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        for (CompanionAdSlot slot : container.companionSlots) {
            slot.fill(ad);
        }
        player.playAd();
        handler.postDelayed(progress, PROGRESS_MS);
    }

    /**
     * No PAUSED event is fired here, and resume() fires no RESUMED event, unlike the IMA SDK.
     */
    public void pause() {
        if (!paused && !done) {
            paused = true;
            player.pauseAd();
        }
    }

    public void resume() {
        if (paused && !done) {
            paused = false;
            player.playAd();
        }
    }

    /** Skips the ad once its skip offset has passed. */
    public void skip() {
        if (!done && ad.isSkippable() && player.getAdProgress().getCurrentTimeMs() >= ad.skipOffsetMs) {
            end(AdEvent.AdEventType.SKIPPED);
        }
    }

    /** The user followed the ad's click-through: playback pauses. */
    public void clicked() {
        pause();
    }

    /** The ad being played, or null once it ended. */
    public Ad getCurrentAd() {
        return done ? null : ad;
    }

    public VideoProgressUpdate getAdProgress() {
        return player.getAdProgress();
    }

    public void destroy() {
        if (!done) {
            end(null);
        }
    }

    private void end(AdEvent.AdEventType type) {
        done = true;
        handler.removeCallbacks(progress);
        player.stopAd();
        // No ALL_ADS_COMPLETED event follows COMPLETED or SKIPPED in this stub, unlike the IMA
        // SDK.
        if (type != null) {
            fire(type);
        }
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
