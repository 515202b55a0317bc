/*
 * Exercises IronSource demand-only rewarded spaces, with init run before each test and no wait.
 * One test plays an entry through after an empty placement fails, then checks consent. The other
 * makes one placement fail to show twice and expects the next load to move on to the following
 * placement.
 */
package com.calrono.www.platforms.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.TestHook;

import org.junit.Before;
import org.junit.Test;

public class IronSourceAdapterTest extends AdapterFlowTest {

    @Before
    public void initIronSource() {
        IronSourceManager.getInstance().setInitKey("is-app");
        IronSourceManager.getInstance().init();
    }

    @Test
    public void rewardedPlaysThroughAfterAFailedEntryAndGetsConsent() throws Exception {
        load("{id:is1,ad_type:'3',platforms:[{platform:ironsource,pos_id:''},{platform:ironsource,pos_id:inst1}]}");
        await("loaded is1");
        display("is1");
        await("displayed is1");
        TestHook.click("inst1");
        watch();
        await("clicked is1");
        await("reward is1 inst1");
        await("closed is1");

        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(2);
        // CCPA state 2 must reach the SDK as do_not_sell "true", and GDPR state 2 as consent
        // false.
        assertEquals("true", TestHook.metaData.get("do_not_sell"));
        assertEquals(false, TestHook.consent);
    }

    @Test
    public void entryWithTwoShowFailuresIsSkipped() throws Exception {
        // instF comes first, so it serves until it is dropped.
        load("{id:is2,ad_type:'3',platforms:[{platform:ironsource,pos_id:instF},{platform:ironsource,pos_id:instOk}]}");
        // failShow is set on instF before each display, so both displays fail; the count argument
        // waits for the first, then the second, of each event.
        for (int failure = 1; failure <= 2; failure++) {
            await("loaded is2", failure);
            TestHook.failShow("instF");
            display("is2");
            await("display failed is2", failure);
        }
        // The reload after the second failure skips instF and takes instOk.
        await("loaded is2", 3);
        // After the skip, instF reports no available ad, so the display below must come from
        // instOk.
        assertFalse(IronSource.isISDemandOnlyRewardedVideoAvailable("instF"));
        display("is2");
        await("displayed is2");
        TestHook.click("instOk");
        await("clicked is2");
    }
}
