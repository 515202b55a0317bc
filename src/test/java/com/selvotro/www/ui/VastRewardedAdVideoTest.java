/*
 * Drives TransparentActivity with a VAST rewarded ad under Robolectric, advancing the main looper
 * by set times to check which views show as the 10 s video plays, is skipped or ends. The screen
 * posts tracking events to /vast/event on a local server, and they are collected in events. await
 * polls that list from the test thread, because the server handles requests on its own thread. The
 * server URL reaches the code through the selvotro_server_url meta-data. ShadowMediaPlayer is
 * given the media's length and a hook that records every player created.
 */
package com.selvotro.www.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selvotro.www.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VastRewardedAdVideoTest {
    /**
     * Must match the data source registered in setUp, since ShadowMediaPlayer looks up media info
     * by data source.
     */
    private static final String MEDIA = "http://localhost/ad.mp4";
    private static final String LANDING = "http://localhost/landing";
    /**
     * A whole Creative element holding a 300x250 static image; it is spliced in after the linear
     * creative, and tests that use it also give the ad a width of 300 and a height of 250.
     */
    private static final String COMPANION = "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource>"
            + "http://localhost/end.png</StaticResource></Companion></CompanionAds></Creative>";
    /**
     * The server's handler thread adds to this list while the test thread reads it, so it is a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private HttpServer server;
    private ActivityController<TransparentActivity> controller;
    private TransparentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vast/event", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Keeps only the event name, so a body such as {"id":"a1","event":"video_complete"} is
            // stored as video_complete; a body that does not match is stored whole.
            events.add(body.replaceAll(".*\"event\":\"([a-z_]+)\".*", "$1"));
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The test application may have no meta-data, so a Bundle is created before the URL is put
        // into it.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString("selvotro_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // MediaInfo(10000, 0) means a 10 s duration with no preparation delay, matching the VAST
        // Duration of 00:00:10.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * skipOffset is spliced inside the Linear tag, so it must be empty or begin with a space;
     * companion is appended after the linear Creative.
     */
    private static String vast(String skipOffset, String companion) {
        return "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear" + skipOffset
                + "><Duration>00:00:10</Duration><MediaFiles><MediaFile><![CDATA[" + MEDIA
                + "]]></MediaFile></MediaFiles><VideoClicks><ClickThrough>" + LANDING
                + "</ClickThrough></VideoClicks></Linear></Creative>" + companion
                + "</Creatives></InLine></Ad></VAST>";
    }

    /**
     * The returned object is the one put builds up, so tests chain width, height or is_click onto
     * it.
     */
    private static JSONObject ad(String adm) throws Exception {
        return new JSONObject().put("id", "a1").put("adid", "c7").put("bid", "b3").put("adm", adm)
                .put("close_type", 2).put("click_url", LANDING);
    }

    private void start(JSONObject ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class)
                .putExtra(TransparentActivity.EXTRA_AD, ad.toString());
        // setup() runs the activity through create, start and resume, so the screen begins reading
        // the ad at once.
        controller = Robolectric.buildActivity(TransparentActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * idleFor advances the paused main looper's clock and runs every task due within ms; the tests
     * step through the video timeline this way.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    /** Waits up to 5 s for the events to reach the server. */
    private void await(String... expected) throws InterruptedException {
        // Each pass checks every expected event and returns as soon as all are present; 100 tries
        // 50 ms apart give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            boolean all = true;
            for (String event : expected) {
                all &= events.contains(event);
            }
            if (all) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("events " + events + " lack some of " + String.join(",", expected));
    }

    @Test
    public void countsDownThenShowsMockAndRealCloseAndCompanionAfterCompletion() throws Exception {
        start(ad(vast("", COMPANION)).put("width", 300).put("height", 250));
        // At 500 ms the loading bar is gone and the countdown shows, while the close mock and the
        // companion slot stay hidden.
        idle(500);
        assertEquals(View.GONE, view(R.id.loading_bar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.cpb_countdown).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_close_mock).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.companionAdSlot).getVisibility());
        await("display");

        // 500 + 9600 = 10100 ms passes the 10 s video: the companion replaces the player, but the
        // close mock is still hidden and the screen stays open.
        idle(9600);
        assertEquals(View.VISIBLE, view(R.id.companionAdSlot).getVisibility());
        assertEquals(1, ((ViewGroup) view(R.id.companionAdSlot)).getChildCount());
        assertEquals(View.GONE, view(R.id.videoPlayerWithAdPlayback).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_close_mock).getVisibility());
        assertFalse(activity.isFinishing());

        // At 10400 ms the close mock appears and the countdown hides; iv_close is still gone at
        // 13200 ms and visible by 13500 ms.
        idle(300);
        assertEquals(View.VISIBLE, view(R.id.iv_close_mock).getVisibility());
        assertEquals(View.GONE, view(R.id.cpb_countdown).getVisibility());
        idle(2800);
        assertEquals(View.GONE, view(R.id.iv_close).getVisibility());
        idle(300);
        assertEquals(View.VISIBLE, view(R.id.iv_close).getVisibility());
        view(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionRewardsOnceAndSendsVideoComplete() throws Exception {
        start(ad(vast("", "")));
        // 10.5 s covers the whole video; with no companion, the screen finishes by itself.
        idle(10500);
        assertTrue(activity.isFinishing());
        // The lifecycle is run to destroy; reward, video_complete and close must all arrive, with
        // reward and video_complete once each.
        controller.pause().stop().destroy();
        await("reward", "video_complete", "close");
        assertEquals(1, count("reward"));
        assertEquals(1, count("video_complete"));
    }

    @Test
    public void skipShowsAfterOffsetAndRewardsWithoutVideoComplete() throws Exception {
        // With a 2 s skip offset, the skip button is still invisible at 1.5 s and visible at 2.5
        // s.
        start(ad(vast(" skipoffset=\"00:00:02\"", "")));
        idle(1500);
        assertEquals(View.INVISIBLE, view(R.id.skipButton).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.skipButton).getVisibility());
        view(R.id.skipButton).performClick();
        // Skipping shows the close mock and finishes the screen when there is no companion; a
        // reward is sent, but video_complete never is.
        assertEquals(View.VISIBLE, view(R.id.iv_close_mock).getVisibility());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        await("reward", "close");
        assertEquals(0, count("video_complete"));
    }

    @Test
    public void endCardAfterSkipStaysSilentThroughPauseAndResume() throws Exception {
        start(ad(vast(" skipoffset=\"00:00:02\"", COMPANION)).put("width", 300).put("height", 250));
        idle(2500);
        view(R.id.skipButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.companionAdSlot).getVisibility());
        // A pause and resume on the end card must not restart the video: afterwards, no recorded
        // player is playing.
        controller.pause().resume();
        idle(500);
        assertFalse(players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying));
    }

    @Test
    public void withIsClickFirstCloseTapOpensLandingPageAndNextCloses() throws Exception {
        // With is_click set, the first close tap opens LANDING by ACTION_VIEW and sends click
        // while the screen stays open; the second tap closes it.
        start(ad(vast("", "")).put("is_click", true));
        idle(500);
        view(R.id.iv_close).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LANDING, opened.getDataString());
        assertFalse(activity.isFinishing());
        await("click");
        view(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundSwitchMutesAndUnmutes() throws Exception {
        start(ad(vast("", "")));
        idle(500);
        View sound = view(R.id.sound_switch);
        assertEquals(View.VISIBLE, sound.getVisibility());
        // The last player created is the one the screen plays; the switch moves its left volume to
        // 0, then back to 1.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        sound.performClick();
        assertEquals(0f, player.getLeftVolume(), 0f);
        sound.performClick();
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void unreadableResponseEndsScreenThroughDisplayFailed() throws Exception {
        // An adm without VAST makes the screen finish within 100 ms and send display_failed, never
        // display.
        start(ad("no VAST here"));
        idle(100);
        assertTrue(activity.isFinishing());
        await("display_failed");
        assertEquals(0, count("display"));
    }
}
