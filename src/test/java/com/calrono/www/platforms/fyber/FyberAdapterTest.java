/*
 * Runs one interstitial (type 2) and one rewarded (type 3) Fyber space past a failing empty entry,
 * then through load, display on a second activity, click and close. Afterwards it checks the
 * consent values the SDK recorded. Only the rewarded pass may hear a reward, and neither pass may
 * report a load failure.
 */
package com.calrono.www.platforms.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.fyber.inneractive.sdk.external.TestHook;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FyberAdapterTest extends AdapterFlowTest {

    @Test
    public void interstitialAndRewardedPlayThroughAfterAFailedEntryAndGetConsent() throws Exception {
        FyberManager.getInstance().setInitKey("fyber-app");
        FyberManager.getInstance().init();
        await(() -> FyberManager.getInstance().isInit(), "init");

        // Each shows on the activity given to display, not on the one the SDK was started with.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        for (String type : new String[]{"2", "3"}) {
            String id = "fy" + type;
            load("{id:" + id + ",ad_type:'" + type + "',platforms:[{platform:fyber,pos_id:''},{platform:fyber,pos_id:spot" + type + "}]}");
            await("loaded " + id);
            // displayAd takes the activity explicitly, and TestHook.shownOn must be that same
            // object.
            FORADSSDKLogical.getInstance().displayAd(second, id);
            await("displayed " + id);
            assertSame(second, TestHook.shownOn);
            TestHook.click("spot" + type);
            watch();
            await("closed " + id);
            // The equality checks both ways: type 3 must hear a reward for spot3, and type 2 must
            // hear none.
            assertEquals(type.equals("3"), heard.contains("reward " + id + " spot3"));
            assertFalse(heard.contains("load failed " + id));
        }
        await("clicked fy2");
        await("clicked fy3");

        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
        // CCPA state 2 and GDPR state 1 are expected to produce this privacy string and a true
        // GDPR consent.
        assertEquals("1YYN", TestHook.usPrivacy);
        assertEquals(true, TestHook.gdprConsent);
    }
}
