/*
 * Drives Facebook rewarded spaces through load, display in AudienceNetworkActivity, click and
 * close, with the SDK initialised before each test. Display starts the ad activity by intent; the
 * test builds that activity from the next started intent, and destroying it produces the close
 * event. The tests also check that CCPA state reaches the SDK's data-processing options and that
 * an interstitial entry fails to load.
 */
package com.calrono.www.platforms.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.TestHook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FacebookAdapterTest extends AdapterFlowTest {

    @Before
    public void initFacebook() throws Exception {
        FacebookManager.getInstance().setInitKey("fb-app");
        FacebookManager.getInstance().init();
        // The test waits for isInit to turn true before any load, since init may complete later.
        await(() -> FacebookManager.getInstance().isInit(), "init");
    }

    @Test
    public void rewardedPlaysInItsActivityAndClosesWhenItIsDestroyed() throws Exception {
        // The first entry has an empty placement id, so serving must fall to pl1, which the reward
        // event then names.
        load("{id:fb1,ad_type:'3',platforms:[{platform:facebook,pos_id:''},{platform:facebook,pos_id:pl1}]}");
        await("loaded fb1");
        display("fb1");
        // Robolectric does not launch started activities, so the ad activity is built here from
        // the intent that display sent.
        ActivityController<AudienceNetworkActivity> adActivity = Robolectric.buildActivity(
                AudienceNetworkActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        await("displayed fb1");
        TestHook.click("pl1");
        watch();
        await("reward fb1 pl1");
        await("clicked fb1");
        adActivity.destroy();
        await("closed fb1");

        // CCPA state 2 is expected to set exactly one option, LDU.
        FORADSSDKLogical.getInstance().setCcpaState(2);
        assertArrayEquals(new String[]{"LDU"}, TestHook.dataProcessingOptions);

        // Facebook has no interstitial ad class here: such an entry fails (GET_PLATFORM_AD_ERROR).
        load("{id:fb0,ad_type:'2',platforms:[{platform:facebook,pos_id:pl0}]}");
        await("load failed fb0");
    }

    @Test
    public void bidEntryLoadsWithItsPayload() throws Exception {
        // pl2 has an empty bid payload and pl3 carries one; the click on pl3 below shows which
        // entry loaded.
        load("{id:fb2,ad_type:'3',platforms:[{platform:facebook,pos_id:pl2,bid_payload:''},{platform:facebook,pos_id:pl3,bid_payload:'pay-3'}]}");
        await("loaded fb2");
        display("fb2");
        ActivityController<AudienceNetworkActivity> adActivity = Robolectric.buildActivity(
                AudienceNetworkActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        TestHook.click("pl3");
        await("clicked fb2");
        adActivity.destroy();
        await("closed fb2");
    }
}
