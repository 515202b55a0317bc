package com.calrono.www.platforms.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.fyber.inneractive.sdk.external.TestHook;

import org.junit.Test;

public class FyberAdapterTest extends AdapterFlowTest {

    @Test
    public void interstitialAndRewardedPlayThroughAfterAFailedEntryAndGetConsent() throws Exception {
        FyberManager.getInstance().setInitKey("fyber-app");
        FyberManager.getInstance().init();
        await(() -> FyberManager.getInstance().isInit(), "init");

        for (String type : new String[]{"2", "3"}) {
            String id = "fy" + type;
            load("{id:" + id + ",ad_type:'" + type + "',platforms:[{platform:fyber,pos_id:''},{platform:fyber,pos_id:spot" + type + "}]}");
            await("loaded " + id);
            display(id);
            await("displayed " + id);
            TestHook.click("spot" + type);
            watch();
            await("closed " + id);
            assertEquals(type.equals("3"), heard.contains("reward " + id + " spot3"));
            assertFalse(heard.contains("load failed " + id));
        }
        await("clicked fy2");
        await("clicked fy3");

        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
        assertEquals("1YYN", TestHook.usPrivacy);
        assertEquals(true, TestHook.gdprConsent);
    }
}
