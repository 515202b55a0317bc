/*
 * Stacks a SampleVideoPlayer under a FrameLayout for the ad UI and adapts the player to IMA's
 * interfaces. IMA drives the ad through the VideoAdPlayer, whose load, play, pause and stop calls
 * map onto the player and update isAdDisplayed and isAdPaused. The player's completion and error
 * events flow back to IMA's callbacks only while an ad is shown. The two progress sources split on
 * isAdDisplayed, so IMA sees ad progress during an ad and content progress otherwise.
 */
package com.selvotro.www.vast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link SampleVideoPlayer} with the container for the ad UI on top of it. IMA plays the ad
 * through {@link #getVideoAdPlayer()}; otherwise the player plays the content.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {
    private VideoPlayer videoPlayer;
    private ViewGroup adUiContainer;
    private VideoAdPlayer videoAdPlayer;
    private ContentProgressProvider contentProgressProvider;
    /**
     * The list is filled by addCallback, and both onComplete and onError notify every entry.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks =
            new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private boolean isAdDisplayed;
    private boolean isAdPaused;
    private long savedPosition;

    public VideoPlayerWithAdPlayback(Context context) {
        super(context);
        init();
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SampleVideoPlayer player = new SampleVideoPlayer(getContext());
        // The player is added first and the ad container second, so the container draws on top of
        // the video.
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoPlayer = player;
        adUiContainer = new FrameLayout(getContext());
        addView(adUiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onComplete() {
                // Completion while no ad is displayed goes nowhere, since nothing here listens for
                // content completion.
                if (isAdDisplayed) {
                    // Iterating over a copy lets a callback add another callback during dispatch
                    // without a ConcurrentModificationException.
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                        callback.onEnded();
                    }
                }
            }

            @Override
            public void onError() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                        callback.onError();
                    }
                }
            }
        });
        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void loadAd(String url) {
                // The ad is marked as displayed before the path is set, so the player's events for
                // it reach IMA and getAdProgress reports real progress.
                isAdDisplayed = true;
                isAdPaused = false;
                videoPlayer.setVideoPath(url);
            }

            @Override
            public void playAd() {
                // A paused ad resumes from its current position. Otherwise play starts the loaded
                // path.
                if (isAdPaused) {
                    isAdPaused = false;
                    videoPlayer.resume();
                } else {
                    videoPlayer.play();
                }
            }

            @Override
            public void pauseAd() {
                isAdPaused = true;
                videoPlayer.pause();
            }

            @Override
            public void stopAd() {
                // The flag is cleared before stopping, so any completion or error the player
                // raises while stopping is not forwarded to IMA.
                isAdDisplayed = false;
                videoPlayer.stopPlayback();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Before an ad is loaded, or after stopAd, IMA gets VIDEO_TIME_NOT_READY.
                return isAdDisplayed ? progress() : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        };
        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return isAdDisplayed ? VideoProgressUpdate.VIDEO_TIME_NOT_READY : progress();
            }
        };
    }

    private VideoProgressUpdate progress() {
        long duration = videoPlayer.getDuration();
        // A duration of zero or less, meaning not yet known, reads as not ready. Otherwise
        // position 4000 of 15000 ms reports 4 s into a 15 s video.
        if (duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), duration);
    }

    /** Content playback: this screen has none, so an ad that has ended is not played again. */
    public void play() {
    }

    public void pause() {
        videoPlayer.pause();
    }

    /** Seeks the content to ms; a negative time, as for an ad with no delayed start, leaves it. */
    public void seek(int ms) {
        // A seek is ignored while an ad is displayed, so ad playback is never moved.
        if (ms >= 0 && !isAdDisplayed) {
            videoPlayer.seekTo(ms);
        }
    }

    public void savePosition() {
        // Stores the player's current position in ms for restorePosition, which seeks back to it.
        // If nothing was saved, restorePosition seeks to 0.
        savedPosition = videoPlayer.getCurrentPosition();
    }

    public void restorePosition() {
        videoPlayer.seekTo(savedPosition);
    }

    public void setVolume(float volume) {
        videoPlayer.setVolume(volume);
    }

    public boolean getIsAdDisplayed() {
        return isAdDisplayed;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    public void onDestroy() {
        // Teardown is passed to the player; the layout itself holds no other resources.
        videoPlayer.onDestroy();
    }
}
