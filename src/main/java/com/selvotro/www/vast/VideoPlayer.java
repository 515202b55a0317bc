package com.selvotro.www.vast;

/**
 * A video player that reports playback to its callbacks.
 */
public interface VideoPlayer {

    /** Hears the player's play, pause, resume, completion and errors. */
    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onComplete();

        void onError();
    }

    long getDuration();

    void setVolume(float volume);

    int getVolume();

    void play();

    void resume();

    void pause();

    void stopPlayback();

    long getCurrentPosition();

    void seekTo(long position);

    void setVideoPath(String url);

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    void onDestroy();

    void disablePlaybackControls();

    void enablePlaybackControls(int flags);
}
