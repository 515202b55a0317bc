// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry here serves; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    private final String errorCodeName;

    PlaybackException(String errorCodeName, String message) {
        super(message);
        this.errorCodeName = errorCodeName;
    }

    public String getErrorCodeName() {
        return errorCodeName;
    }
}
