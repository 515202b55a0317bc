/*
 * Shows a video in a view whose on-screen controls are turned off, and exposes play, pause, seek,
 * volume and listener calls over a player that each constructor creates through init. Two pieces
 * of state run side by side: mPlaybackState, which the control methods set, and isPlaying, which
 * the player's state events set. setVideoPath must come before play or resume, because the player
 * is prepared only inside those two calls. Each registered callback hears about play, resume,
 * pause, errors and completion.
 */
package com.selvotro.www.vast;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.selvotro.www.utils.LogUtil;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around the ExoPlayer library used for playing the video.
 */
public class SampleVideoPlayer extends PlayerView implements VideoPlayer, Player.Listener {

  /**
   * Duplicates are kept, so a callback added twice is notified twice; removal drops one
   * occurrence.
   */
  private final List<PlayerCallback> videoPlayerCallbacks = new ArrayList<PlayerCallback>(1);
  /**
   * True only after the last reported player state was READY; it stays as it was when the ENDED
   * state arrives.
   */
  private boolean isPlaying;
  SimpleExoPlayer mExoPlayer;
  /**
   * Drives getDuration and the early return in stopPlayback.
   */
  private PlaybackState mPlaybackState;

  public SampleVideoPlayer(Context context) {
    super(context);
    init(context);
  }

  public SampleVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SampleVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mPlaybackState = PlaybackState.STOPPED;
    mExoPlayer =new SimpleExoPlayer.Builder(context).build();
    mExoPlayer.addListener(this);

    // Use setPlayer to link player to PlayerView.
    setPlayer(mExoPlayer);

    // Never show player controls.
    setUseController(false);
  }

 @Override
 public void onPlaybackStateChanged(int playbackState) {
   LogUtil.print("onPlaybackStateChanged : "+playbackState);
   switch (playbackState){
     case Player.STATE_BUFFERING:
       isPlaying = false;
       break;
     // onComplete is sent only if the player had reached READY before ending, so a clip that ends
     // before it ever reaches READY reports no completion.
     case Player.STATE_ENDED:

       mPlaybackState = PlaybackState.STOPPED;
       for (PlayerCallback callback : videoPlayerCallbacks) {
         if(isPlaying) {
           callback.onComplete();
         }
       }
       break;
     case Player.STATE_IDLE:
       isPlaying = false;
       break;
     case Player.STATE_READY:
       isPlaying = true;
       break;
     default:
       break;
   }
 }

 @Override
 public void onPlayerError(PlaybackException error) {
   LogUtil.d("onPlayerError", error.getErrorCodeName());
   mPlaybackState = PlaybackState.STOPPED;
   for (PlayerCallback callback : videoPlayerCallbacks) {
     callback.onError();
   }

 }

  @Override public long getDuration() {
    // Reports 0 while stopped, both before the first play and after an end, an error or a stop.
    return mPlaybackState == PlaybackState.STOPPED ? 0 : mExoPlayer.getDuration();
  }

  @Override public void setVolume(float volume) {
    if (mExoPlayer != null) {
      mExoPlayer.setVolume(volume);
    }
  }

  @Override public int getVolume() {
    AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    if (audio != null) {
      // Converts the music stream level to a whole-number percentage: for example, 7 of 15 gives
      // 46.67, which is truncated to 46.
      double currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      double maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      if (maxVolume <= 0) return 0;

      double volumePercentage = currentVolume / maxVolume * 100;
      return (int) volumePercentage;
    }
    return 0;
  }

  @Override public void play() {
    mExoPlayer.prepare();
    mExoPlayer.play();
    // Callbacks run before the state becomes PLAYING, so getDuration called from onPlay still
    // returns 0 on a first start.
    for (PlayerCallback callback : videoPlayerCallbacks) {
      callback.onPlay();
    }
    mPlaybackState = PlaybackState.PLAYING;
  }

  @Override public void resume() {
    mExoPlayer.prepare();
    mExoPlayer.play();
    for (PlayerCallback callback : videoPlayerCallbacks) {
      callback.onResume();
    }
    mPlaybackState = PlaybackState.PLAYING;
  }

  @Override public void pause() {
    mExoPlayer.pause();
    // Here the state is set first, so callbacks already see PAUSED.
    mPlaybackState = PlaybackState.PAUSED;
    for (PlayerCallback callback : videoPlayerCallbacks) {
      callback.onPause();
    }
  }

  @Override public void stopPlayback() {
    // A second stop does nothing, and stopping notifies no callbacks.
    if (mPlaybackState == PlaybackState.STOPPED) return;

    mExoPlayer.stop();

    mPlaybackState = PlaybackState.STOPPED;
  }

  @Override public long getCurrentPosition() {
    if (mExoPlayer != null) {
      return mExoPlayer.getCurrentPosition();
    }
    return 0;
  }

  @Override public void seekTo(long position) {
    if (mExoPlayer != null) {
      mExoPlayer.seekTo(position);
    }
  }

  @Override public void setVideoPath(String url) {
    MediaItem mediaItem = MediaItem.fromUri(url);
    mExoPlayer.setMediaItem(mediaItem);
  }

  @Override public void addPlayerCallback(PlayerCallback callback) {
    videoPlayerCallbacks.add(callback);
  }

  @Override public void removePlayerCallback(PlayerCallback callback) {
    videoPlayerCallbacks.remove(callback);
  }

  @Override public void onDestroy() {
    if (mExoPlayer != null) {
      mExoPlayer.release();
    }
  }

  @Override public void disablePlaybackControls() {
  }

  @Override public void enablePlaybackControls(int flags) {
  }

  private enum PlaybackState {
    STOPPED, PAUSED, PLAYING
  }
}
