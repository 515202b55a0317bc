package com.calrono.www.platforms.pangle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calrono.www.ads.AdType;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdSpaceHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PangleAdapterTest extends AdSpaceHarness {

    private void initPangle() {
        PangleManager.getInstance().setInitKey("pangle-app");
        PangleManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gdprReachesSdkAtInit() {
        FORADSSDKLogical.getInstance().setGdprState(2);
        initPangle();
        assertEquals("pangle-app", TTAdSdk.config.appId);
        assertEquals(1, TTAdSdk.config.gdpr);
    }

    @Test
    public void eachFormatServesAfterFailOver() throws Exception {
        initPangle();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("pa-inter", AdType.INTERSTITIALAD, TTAdSdk::click, entry("pangle", ""), entry("pangle", "pa-i")));
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward pa-r", "closed"),
                serve("pa-reward", AdType.REWARDEDAD, TTAdSdk::click, entry("pangle", ""), entry("pangle", "pa-r")));
    }
}
