/*
 * Checks that SampleVideoPlayer reports playback through VideoPlayer.PlayerCallback.
 * ShadowMediaPlayer media info and the looper clock step it through play, pause, resume and
 * completion, and a registered exception gives a source that cannot be played. Each callback
 * appends its name to calls, so the tests compare the ordered list.
 */
package com.selvotro.www.vast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleVideoPlayerTest {
    private final List<String> calls = new ArrayList<>();

    private SampleVideoPlayer player(String url) {
        SampleVideoPlayer player = new SampleVideoPlayer(RuntimeEnvironment.getApplication());
        player.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            public void onPlay() { calls.add("play"); }
            public void onPause() { calls.add("pause"); }
            public void onResume() { calls.add("resume"); }
            public void onComplete() { calls.add("complete"); }
            public void onError() { calls.add("error"); }
        });
        player.setVideoPath(url);
        return player;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reportsPlayPauseResumeAndCompletion() {
        // The source lasts 3000 ms and takes 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/v.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 100));
        SampleVideoPlayer player = player("http://localhost/v.mp4");
        player.play();
        // After 1 s, preparation is done and the duration is known.
        idle(1000);
        assertEquals(3000, player.getDuration());
        player.pause();
        // A 5 s pause would pass the 3 s length if the clock ran, so the missing complete shows
        // that pause holds playback.
        idle(5000);
        assertEquals(Arrays.asList("play", "pause"), calls);
        player.resume();
        // About 0.9 s played before the pause plus 2.5 s after resume gives 3.4 s, past the 3 s
        // end, so complete follows resume.
        idle(2500);
        assertEquals(Arrays.asList("play", "pause", "resume", "complete"), calls);
    }

    @Test
    public void reportsAnUnplayableSourceAsError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost/gone.mp4"), new IOException("gone"));
        player("http://localhost/gone.mp4").play();
        // The order is error, then play: the data-source exception registered above is reported
        // ahead of the play callback.
        assertEquals(Arrays.asList("error", "play"), calls);
    }
}
