// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry here serves; plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/** Plays one media item through a MediaPlayer, reporting its states and errors to the listeners. */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.Listener> listeners = new ArrayList<Player.Listener>();
    private MediaItem mediaItem;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean playWhenReady;
    private long pendingSeekMs;
    private float volume = 1f;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem item) {
        releasePlayer();
        mediaItem = item;
        pendingSeekMs = 0;
    }

    /** Starts loading the media item, unless there is none or it is loaded already. */
    public void prepare() {
        if (mediaPlayer != null || mediaItem == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingSeekMs > 0) {
                    mp.seekTo((int) pendingSeekMs);
                }
                state(STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every MediaPlayer error gets this one code name, whatever its cause, unlike
                // ExoPlayer, which names source, network and decoding failures apart.
                error("ERROR_CODE_DECODING_FAILED", "MediaPlayer error " + what + "/" + extra);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(context, mediaItem.uri);
            mediaPlayer.setVolume(volume, volume);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A data-source failure reaches the listeners during the prepare() call itself here,
            // while ExoPlayer reports load errors later through its listener.
            error("ERROR_CODE_IO_UNSPECIFIED", String.valueOf(e));
            return;
        }
        state(STATE_BUFFERING);
    }

    public void play() {
        playWhenReady = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            releasePlayer();
            state(STATE_IDLE);
        }
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    /** The duration in ms, 0 until known. */
    public long getDuration() {
        // Gives 0 until prepared, where ExoPlayer gives C.TIME_UNSET for a duration not yet known.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Where the video is drawn; set by PlayerView. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void state(int state) {
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    private void error(String codeName, String message) {
        releasePlayer();
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(new PlaybackException(codeName, message));
        }
    }
}
