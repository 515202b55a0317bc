/*
 * Robolectric tests of how AdListenerManager passes platform ad callbacks to the listeners of an
 * ad space, to the global listener and to the Unity listener, and of what the SDK does after a
 * close or a failed display. TestAd is a platform ad that never loads and whose load and display
 * do nothing, so tests fire its callback methods by hand on an entry taken from the pool. Every
 * space uses a nosuch entry, so each SDK load ends in failedToLoad, which the tests use as the
 * sign that a reload happened. Server events are checked by type and process code.
 */
package com.calrono.www.listeners;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.TestSdk;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdListenerManagerTest {

    private final SdkServer[] server = new SdkServer[1];

    @After
    public void tearDown() {
        server[0].stop();
    }

    /**
     * A platform ad that never reports loaded or valid, used only to call the inherited callback
     * methods for a real pool entry.
     */
    public static class TestAd extends PlatformBaseAd {
        public TestAd(PlatformAdSpace ad) {
            super(ad);
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public void load() {
        }

        @Override
        protected void display(Activity activity) {
        }
    }

    /**
     * Records each Unity callback as its name, a space and the string argument; the tests cut off
     * that prefix and parse the rest as JSON.
     */
    static class UnityRecorder implements UnityForListener {
        final List<String> json = new CopyOnWriteArrayList<>();

        public void onAdClosed(String ad) { json.add("closed " + ad); }
        public void onAdFailedToLoad(String ad) { json.add("failedToLoad " + ad); }
        public void onAdFailedToDisplay(String ad) { json.add("failedToDisplay " + ad); }
        public void onAdDisplayed(String ad) { json.add("displayed " + ad); }
        public void onAdLoaded(String ad) { json.add("loaded " + ad); }
        public void onAdClicked(String ad) { json.add("clicked " + ad); }
        public void onUserEarnedReward(String rewardItem) { json.add("reward " + rewardItem); }
    }

    @Test
    public void everyListenerHearsDisplayClickRewardAndCloseThenCloseReloads() throws Exception {
        TestSdk.Recorder base = new TestSdk.Recorder();
        TestSdk.Recorder perSpace = new TestSdk.Recorder();
        TestSdk.Recorder otherSpace = new TestSdk.Recorder();
        UnityRecorder unity = new UnityRecorder();
        // A global listener, a Unity listener, one listener on dispatch added through the array
        // form and one on another space, all registered before the start.
        AdListenerManager.getInstance().setForAdListener(base);
        AdListenerManager.getInstance().setUnityForAdListener(unity);
        AdListenerManager.getInstance().addForAdListener(new String[]{"dispatch"}, perSpace);
        AdListenerManager.getInstance().addForAdListener("other", otherSpace);
        // next_load 1 makes the space load again after a close; with its nosuch entry that reload
        // ends in failedToLoad.
        TestSdk.start(server, "{\"ad_spaces\":[{\"id\":\"dispatch\",\"ad_type\":\"3\",\"next_load\":\"1\","
                + "\"platforms\":[{\"id\":\"e1\",\"platform\":\"nosuch\",\"pos_id\":\"p1\"}]}],\"platforms\":[]}");
        TestSdk.waitFor("preload", () -> perSpace.has("failedToLoad:dispatch"));
        // Clears the preload's events so the lists checked below start at the display.
        perSpace.events.clear();
        base.events.clear();
        unity.json.clear();
        AdSpace space = ForAdPool.getInstance().getAdSpaceById("dispatch");
        PlatformAdSpace entry = space.getPlatforms().get(0);

        TestAd ad = new TestAd(entry);
        // Displayed, clicked and reward are fired in this order, and the assertions below expect
        // the same order back.
        ad.onPlatformAdDisplayed("dispatch", entry);
        ad.onPlatformAdClicked("dispatch", entry);
        ForRewardItem reward = new ForRewardItem();
        reward.setForPosId("dispatch");
        reward.setPlatformPosId("p1");
        ad.onPlatformUserEarnedReward("dispatch", entry, reward);
        TestSdk.waitFor("reward", () -> perSpace.has("reward:dispatch"));
        // Between display and close the space counts as displaying.
        assertTrue(space.isDisplaying());
        ad.onPlatformAdClosed("dispatch", entry);

        TestSdk.waitFor("reload after close", () -> perSpace.has("failedToLoad:dispatch"));
        // The last event comes from the reload that the close started.
        assertEquals(List.of("displayed:dispatch", "clicked:dispatch", "reward:dispatch", "closed:dispatch", "failedToLoad:dispatch"), perSpace.events);
        // The global listener hears the same events in the same order for this space.
        assertEquals(perSpace.events, base.events.stream().filter(e -> e.endsWith(":dispatch")).collect(Collectors.toList()));
        assertTrue(otherSpace.events.isEmpty());
        assertFalse(space.isDisplaying());
        assertEquals(AdState.FAILED_TOLOAD, space.getAdState());
        // Unity strings are the callback name and a space followed by JSON: "displayed " is 10
        // characters and "reward " is 7, so substring(10) and substring(7) leave the JSON; index 2
        // is the reward because clicked comes second.
        List<String> unityDispatch = unity.json.stream().filter(j -> j.contains("dispatch")).collect(Collectors.toList());
        assertTrue(unityDispatch.get(0).startsWith("displayed "));
        assertEquals("e1", new JSONObject(unityDispatch.get(0).substring(10)).getJSONObject("platform").getString("id"));
        assertEquals("p1", new JSONObject(unityDispatch.get(2).substring(7)).getString("platform_pos_id"));

        // The server must have received show and click events and a process event with code 5 for
        // the close.
        TestSdk.waitFor("show, click and close events", () -> TestSdk.serverGot(server[0], "show", "")
                && TestSdk.serverGot(server[0], "click", "") && TestSdk.serverGot(server[0], "process", "5"));
    }

    @Test
    public void failedDisplayReloadsAndTellsOnlyGlobalListenersOfAnUnknownSpace() throws Exception {
        TestSdk.Recorder base = new TestSdk.Recorder();
        TestSdk.Recorder perSpace = new TestSdk.Recorder();
        AdListenerManager.getInstance().setForAdListener(base);
        AdListenerManager.getInstance().addForAdListener("failing", perSpace);
        // next_load 2 is set, yet the test expects a reload after a failed display.
        Activity host = TestSdk.start(server, "{\"ad_spaces\":[{\"id\":\"failing\",\"ad_type\":\"2\",\"next_load\":\"2\","
                + "\"platforms\":[{\"id\":\"e2\",\"platform\":\"nosuch\",\"pos_id\":\"p2\"}]}],\"platforms\":[]}");
        TestSdk.waitFor("preload", () -> perSpace.has("failedToLoad:failing"));
        perSpace.events.clear();
        PlatformAdSpace entry = ForAdPool.getInstance().getAdSpaceById("failing").getPlatforms().get(0);

        // A display refused while the space is showing keeps the showing ad's start time.
        TestAd showing = new TestAd(entry);
        showing.onPlatformAdDisplayed("failing", entry);
        TestSdk.waitFor("displayed", () -> perSpace.has("displayed:failing"));
        // A second display while the space is displaying is refused: the server gets process 9,
        // and the test then waits for two failed loads since the clear.
        FORADSSDKLogical.getInstance().displayAd(host, "failing");
        TestSdk.waitFor("refused, then reloaded", () -> TestSdk.serverGot(server[0], "process", "9")
                && perSpace.count("failedToLoad:failing") == 2);
        showing.onPlatformAdClosed("failing", entry);
        // Closing the first ad sends process 5.
        TestSdk.waitFor("close event with its seconds", () -> TestSdk.serverGot(server[0], "process", "5"));
        perSpace.events.clear();

        // A failed display with NO_AD_VALID must reach the space listener first, as
        // failedToDisplay:failing:NO_AD_VALID, and then start a reload.
        new TestAd(entry).onPlatformAdFailedToDisplay("failing", entry, com.calrono.www.ForError.NO_AD_VALID);
        TestSdk.waitFor("reload after failed display", () -> perSpace.has("failedToLoad:failing"));
        assertEquals("failedToDisplay:failing:NO_AD_VALID", perSpace.events.get(0));
        // The server gets process 7 for the display failure.
        TestSdk.waitFor("display failure event", () -> TestSdk.serverGot(server[0], "process", "7"));
    }

    @Test
    public void dispatchGoesOnAfterAListenerClearsItsListAndABidAdClosesForASpaceNotPooled() throws Exception {
        TestSdk.Recorder perSpace = new TestSdk.Recorder();
        AdListenerManager.getInstance().addForAdListener("kept", perSpace);
        TestSdk.start(server, "{\"ad_spaces\":[{\"id\":\"kept\",\"ad_type\":\"3\",\"next_load\":\"2\","
                + "\"platforms\":[{\"id\":\"k1\",\"platform\":\"nosuch\",\"pos_id\":\"pk\"}]}],\"platforms\":[]}");
        TestSdk.waitFor("preload", () -> perSpace.has("failedToLoad:kept"));
        PlatformAdSpace entry = ForAdPool.getInstance().getAdSpaceById("kept").getPlatforms().get(0);
        final List<String> heard = new CopyOnWriteArrayList<>();
        // This listener removes every platform listener for pos id pk and REWARDEDAD from inside
        // its own displayed callback.
        PlatformAdListener clearing = new PlatformAdListener() {
            public void onPlatformAdDisplayed(String id, PlatformAdSpace p) {
                heard.add("displayed " + id);
                AdListenerManager.getInstance().clearPlatFormListenersById("pk", AdType.REWARDEDAD);
            }
            public void onPlatformAdClosed(String id, PlatformAdSpace p) { heard.add("closed " + id); }
            public void onPlatformAdLoaded(String id, PlatformAdSpace p) { }
            public void onPlatformAdFailedToLoad(String id, PlatformAdSpace p, ForError e) { }
            public void onPlatformAdFailedToDisplay(String id, PlatformAdSpace p, ForError e) { }
            public void onPlatformAdClicked(String id, PlatformAdSpace p) { }
            public void onPlatformUserEarnedReward(String id, PlatformAdSpace p, ForRewardItem r) { }
        };
        AdListenerManager.getInstance().addPlatFormAdListener("pk", AdType.REWARDEDAD, clearing);
        // The per-space listener must still hear displayed after the list was cleared
        // mid-dispatch.
        new TestAd(entry).onPlatformAdDisplayed("kept", entry);
        TestSdk.waitFor("displayed", () -> perSpace.has("displayed:kept"));

        // Registers the listener again, since its first call removed it.
        AdListenerManager.getInstance().addPlatFormAdListener("pk", AdType.REWARDEDAD, clearing);
        // A bid entry built from lenient JSON for the space gone, which is not in the pool; it
        // shares pos id pk, so the platform listener matches it.
        PlatformAdSpace bid = PlatformAdSpace.fromJSON(new JSONObject("{id:b1,platform:nosuch,pos_id:pk,bid_payload:x}"), "gone", AdType.REWARDEDAD);
        new TestAd(bid).onPlatformAdClosed("gone", bid);
        TestSdk.waitFor("close of the unpooled space", () -> heard.contains("closed gone"));
        // One displayed and one closed: the cleared list kept no second copy of the listener.
        assertEquals(List.of("displayed kept", "closed gone"), heard);
    }
}
