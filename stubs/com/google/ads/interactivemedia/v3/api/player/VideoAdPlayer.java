// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api.player;

/** The app's player that the SDK plays an ad's media file through. */
public interface VideoAdPlayer {

    /** Hears the end of the ad's media or its failure. */
    interface VideoAdPlayerCallback {
        void onEnded();

        void onError();
    }

    void loadAd(String url);

    /** Plays the loaded ad, or resumes it after pauseAd(). */
    void playAd();

    void pauseAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
