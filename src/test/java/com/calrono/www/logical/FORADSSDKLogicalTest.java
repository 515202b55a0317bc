/*
 * Tests of FORADSSDKLogical's public entry points. The first starts an SdkServer with CONFIG,
 * calls init itself on a set-up activity and checks the preload, FAQ parsing, the load event
 * carrying the app key, and the failure for an unknown space id. The second checks that CCPA and
 * GDPR states are written to shared preferences.
 */
package com.calrono.www.logical;

import android.app.Activity;

import com.calrono.www.TestSdk;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.configs.FaqConfigManager;
import com.calrono.www.listeners.AdListenerManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FORADSSDKLogicalTest {

    /**
     * One preloaded space whose only entry fails, plus FAQ ids and two titles.
     */
    private static final String CONFIG = "{\"ad_spaces\":[{\"id\":\"start_space\",\"ad_type\":\"2\",\"pre_load\":\"1\","
            + "\"platforms\":[{\"id\":\"e1\",\"platform\":\"nosuch\",\"pos_id\":\"p1\"}]}],"
            + "\"platforms\":[],\"faq\":{\"ids\":[\"e1\"],\"titles\":[\"Too loud\",\"Offensive\"]}}";

    private SdkServer server;

    @After
    public void tearDown() {
        // consentIsStored starts no server, so the field can be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startReadsConfigPreloadsAndReportsEvents() throws Exception {
        server = TestSdk.startServer(CONFIG);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk.Recorder recorder = new TestSdk.Recorder();
        AdListenerManager.getInstance().setForAdListener(recorder);

        // init is called directly here rather than through TestSdk.start.
        FORADSSDKLogical.getInstance().init(host, "app-key", true);

        TestSdk.waitFor("preload", () -> recorder.has("failedToLoad:start_space"));
        assertTrue(ForAdPool.getInstance().getAdSpaceById("start_space") != null);
        assertEquals("Offensive", FaqConfigManager.getInstance().getFaqConfigTitles().get(1));
        TestSdk.waitFor("load event", () -> TestSdk.serverGot(server, "load", ""));
        // The first event the server received carries the key given to init.
        assertEquals("app-key", server.getEvents().get(0).getString("app_key"));

        // An id with no space reports failedToDisplay with AD_CAN_NOT_FIND and sends process 7.
        FORADSSDKLogical.getInstance().displayAd(host, "unknown_space");
        TestSdk.waitFor("unknown id", () -> recorder.has("failedToDisplay:unknown_space:AD_CAN_NOT_FIND"));
        TestSdk.waitFor("display failure event", () -> TestSdk.serverGot(server, "process", "7"));
    }

    @Test
    public void consentIsStored() {
        Robolectric.buildActivity(Activity.class).setup();
        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
        // Reads use 0 as default, so a state that was never written would fail both asserts.
        assertEquals(2, FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0));
        assertEquals(1, FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0));
    }
}
