/*
 * Robolectric tests of how ad spaces load, display and refresh. Each test starts the SDK against
 * an SdkServer with a config built from ad space JSON plus the shared platform list, then watches
 * a recorder that registered for every space before the start. Events are matched as strings such
 * as "loaded:wf", and per-entry load states are read from the pool in config order. Waits poll
 * through TestSdk.waitFor, and short sleeps let late callbacks arrive before counts or empty lists
 * are asserted. The banner test uses screen-off, memory trim and a new activity to move the app
 * between background and foreground.
 */
package com.calrono.www.ads;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.calrono.www.TestSdk;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {

    /**
     * Platform list appended to every config; entries that name a platform missing from it, such
     * as nosuch or facebook, are the ones the tests expect to end in FAILED_TOLOAD.
     */
    private static final String PLATFORMS = "\"platforms\":[{\"id\":\"pangle\",\"init_key\":\"app\"},{\"id\":\"unityads\",\"init_key\":\"game\"},{\"id\":\"ironsource\",\"init_key\":\"is\"}]";

    /**
     * A one-slot array so TestSdk.start can hand back the server it creates; tearDown stops it
     * after each test.
     */
    private final SdkServer[] server = new SdkServer[1];
    private final TestSdk.Recorder recorder = new TestSdk.Recorder();

    @After
    public void tearDown() {
        server[0].stop();
    }

    private Activity start(String... spaces) throws Exception {
        for (String space : spaces) {
            // Each space JSON must begin with {"id":" (seven characters), so the id runs from
            // index 7 to the next quote: for {"id":"wf",... that gives wf. The recorder is added
            // before the start so it also hears the preload events.
            AdListenerManager.getInstance().addForAdListener(space.substring(7, space.indexOf('"', 7)), recorder);
        }
        // Joins the spaces into the ad_spaces array and returns the host activity from the start,
        // which the display calls need.
        return TestSdk.start(server, "{\"ad_spaces\":[" + String.join(",", spaces) + "]," + PLATFORMS + "}");
    }

    /**
     * Lists each entry's PlatformAdState in the order of the space's platforms array, so position
     * i is the i-th entry of the config.
     */
    private static List<PlatformAdState> states(String adSpaceId) {
        AdSpace space = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        PlatformAdState[] states = new PlatformAdState[space.getPlatforms().size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = space.getPlatforms().get(i).getState();
        }
        return Arrays.asList(states);
    }

    @Test
    public void waterfallFailsOverInOrderAndStopsAtTheFirstLoad() throws Exception {
        // load_type 0 tries entries one after another: a and b fail, c loads and ends the run, so
        // d is never tried and stays NONE.
        start("{\"id\":\"wf\",\"ad_type\":\"2\",\"load_type\":\"0\",\"platforms\":["
                + "{\"id\":\"a\",\"platform\":\"nosuch\",\"pos_id\":\"wf0\"},{\"id\":\"b\",\"platform\":\"facebook\",\"pos_id\":\"wf1\"},"
                + "{\"id\":\"c\",\"platform\":\"pangle\",\"pos_id\":\"wf2\"},{\"id\":\"d\",\"platform\":\"pangle\",\"pos_id\":\"wf3\"}]}",
                "{\"id\":\"wf_off\",\"ad_type\":\"2\",\"pre_load\":\"0\",\"platforms\":[{\"id\":\"e\",\"platform\":\"pangle\",\"pos_id\":\"wf4\"}]}");

        TestSdk.waitFor("waterfall", () -> recorder.has("loaded:wf"));
        assertEquals(Arrays.asList(PlatformAdState.FAILED_TOLOAD, PlatformAdState.FAILED_TOLOAD, PlatformAdState.LOADED, PlatformAdState.NONE), states("wf"));
        // The server must also have received a load event for this run.
        TestSdk.waitFor("load event", () -> TestSdk.serverGot(server[0], "load", ""));
        // pre_load "0": the start creates the ad but does not load it.
        assertEquals(Arrays.asList(PlatformAdState.NONE), states("wf_off"));
    }

    @Test
    public void fanOutEndsOnTheFirstLoadOrWhenAllFailed() throws Exception {
        // load_type 1 loads all entries at once: fo succeeds as soon as entry b or c loads, and
        // fo_fail reports one failure only after both of its entries failed.
        start("{\"id\":\"fo\",\"ad_type\":\"3\",\"load_type\":\"1\",\"platforms\":["
                + "{\"id\":\"a\",\"platform\":\"nosuch\",\"pos_id\":\"fo0\"},{\"id\":\"b\",\"platform\":\"pangle\",\"pos_id\":\"fo1\"},"
                + "{\"id\":\"c\",\"platform\":\"pangle\",\"pos_id\":\"fo1b\"}]}",
                "{\"id\":\"fo_fail\",\"ad_type\":\"3\",\"load_type\":\"1\",\"platforms\":["
                + "{\"id\":\"c\",\"platform\":\"nosuch\",\"pos_id\":\"fo2\"},{\"id\":\"d\",\"platform\":\"nosuch\",\"pos_id\":\"fo3\"}]}");

        TestSdk.waitFor("fan-out", () -> recorder.has("loaded:fo") && recorder.has("failedToLoad:fo_fail"));
        // Both pangle entries load, and the task finishes once.
        TestSdk.waitFor("second load", () -> states("fo").get(2) == PlatformAdState.LOADED);
        // Gives any late duplicate loaded callback time to arrive, so a count of one shows the
        // task reported only once.
        Thread.sleep(300);
        assertEquals(1, recorder.count("loaded:fo"));
        assertEquals(Arrays.asList(PlatformAdState.FAILED_TOLOAD, PlatformAdState.FAILED_TOLOAD), states("fo_fail"));
        assertEquals(1, recorder.count("failedToLoad:fo_fail"));
    }

    @Test
    public void displayWithNothingReadyLoadsOnceThenShowsPastASkippedEntry() throws Exception {
        // pre_load 0 keeps the start from loading, and next_load 2 means no reload after close, so
        // the display must trigger the only load.
        Activity host = start("{\"id\":\"later\",\"ad_type\":\"3\",\"load_type\":\"1\",\"pre_load\":\"0\",\"next_load\":\"2\",\"platforms\":["
                + "{\"id\":\"a\",\"platform\":\"pangle\",\"pos_id\":\"later1\"},{\"id\":\"b\",\"platform\":\"ironsource\",\"pos_id\":\"later2\"}]}");
        // The start task has created both ads without loading them.
        TestSdk.waitFor("start", () -> ForAdPool.getInstance().getAdSpaceById("later") != null && Platform.PANGLE.isInit()
                && ForAdPool.getInstance().getAdSpaceById("later").getPlatforms().get(1).getPlatformAd() != null);
        // An IronSource entry with two show failures is skipped as a failed load of this run.
        ForAdPool.getInstance().getAdSpaceById("later").getPlatforms().get(1).setShowFailNum(2);

        // With no entry loaded, displayAd starts a load and shows the ad once entry a loads.
        FORADSSDKLogical.getInstance().displayAd(host, "later");
        TestSdk.waitFor("display after load", () -> recorder.has("displayed:later"));
        Thread.sleep(300);
        // The whole event list is compared, so a failure callback for the skipped entry b or a
        // second load would break it.
        assertEquals(Arrays.asList("loaded:later", "displayed:later"), recorder.events);
    }

    @Test
    public void bannerRefreshesWhileShownButNotInBackgroundOrWhenHidden() throws Exception {
        // A fan-out banner whose first entry fails and second loads, refreshing every 1000 ms
        // while shown.
        Activity host = start("{\"id\":\"banner\",\"ad_type\":\"1\",\"load_type\":\"1\",\"auto_refresh_banner\":\"1\",\"auto_refresh_banner_time\":1000,"
                + "\"platforms\":[{\"id\":\"a\",\"platform\":\"nosuch\",\"pos_id\":\"b0\"},{\"id\":\"b\",\"platform\":\"unityads\",\"pos_id\":\"b1\"}]}");
        TestSdk.waitFor("banner load", () -> recorder.has("loaded:banner"));
        FORADSSDKLogical.getInstance().displayAd(host, "banner");
        TestSdk.waitFor("banner display", () -> recorder.has("displayed:banner"));

        // Screen off, then UI hidden: the second pause keeps the first one's record.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the main looper so the broadcast reaches the SDK's receiver before the memory trim
        // in assertNothingFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertNothingFor(3);

        // Setting up a new activity brings the app back to the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        // Advances the main looper by one refresh interval so the held-back refresh can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSdk.waitFor("refresh after foreground", () -> recorder.has("closed:banner")
                && recorder.has("loaded:banner") && recorder.has("displayed:banner"));
        // The fan-out counts this run's failure alone, and the close of the refreshed banner
        // does not reload it.
        Thread.sleep(300);
        // The recorder was cleared inside assertNothingFor, so this counts only the refresh's
        // load: exactly one loaded event.
        assertEquals(1, recorder.count("loaded:banner"));

        recorder.events.clear();
        FORADSSDKLogical.getInstance().hideBanner("banner");
        // Hiding closes the banner and loads it again for the next display.
        TestSdk.waitFor("hidden and reloaded", () -> recorder.has("closed:banner") && recorder.has("loaded:banner"));
        recorder.events.clear();
        // Three seconds of looper time, three refresh intervals, pass after the hide with no
        // event, so no refresh chain survives it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        assertEquals(Arrays.asList(), recorder.events);

        // Shown again, the banner's one refresh chain pauses in background.
        FORADSSDKLogical.getInstance().displayAd(host, "banner");
        TestSdk.waitFor("shown again", () -> recorder.has("displayed:banner"));
        assertNothingFor(3);
        FORADSSDKLogical.getInstance().hideBanner("banner");
        // The second hide reloads the banner just as the first one did.
        TestSdk.waitFor("hidden", () -> recorder.has("loaded:banner"));
    }

    /** Sends the app to the background and checks that nothing happens for these seconds. */
    private void assertNothingFor(int seconds) throws InterruptedException {
        // A UI-hidden memory trim is heard by the SDK as the app going to the background.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Lets callbacks already under way arrive before the list is cleared, so only events
        // inside the window count.
        Thread.sleep(300);
        recorder.events.clear();
        // Advances the looper clock by the given seconds, long enough for several 1000 ms
        // refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(300);
        assertEquals(Arrays.asList(), recorder.events);
    }
}
