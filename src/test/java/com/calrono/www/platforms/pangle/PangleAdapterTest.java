package com.calrono.www.platforms.pangle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;

import org.junit.Test;

import java.util.Arrays;

public class PangleAdapterTest extends AdapterFlowTest {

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
                serve("pa-inter", "2", TTAdSdk::click, "{platform:pangle,pos_id:''},{platform:pangle,pos_id:pa-i}"));
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward pa-r", "closed"),
                serve("pa-reward", "3", TTAdSdk::click, "{platform:pangle,pos_id:''},{platform:pangle,pos_id:pa-r}"));
    }
}
