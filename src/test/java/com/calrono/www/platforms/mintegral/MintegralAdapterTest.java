package com.calrono.www.platforms.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.calrono.www.ads.AdType;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdSpaceHarness;
import com.calrono.www.platforms.Platform;
import com.mbridge.msdk.MBridgeSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest extends AdSpaceHarness {

    @Before
    public void initMintegral() {
        Bundle metaData = new Bundle();
        metaData.putString("mintegral_sdkkey", "BT_app-key");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        MintegralManager.getInstance().setInitKey("app-id");
        MintegralManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initTakesAppKeyWithoutPrefixAndConsentReachesSdk() {
        assertTrue(Platform.MINTEGRAL.isInit());
        assertEquals("app-key", MBridgeSDK.appKey);
        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(2);
        assertEquals(true, MBridgeSDK.doNotTrack);
        assertEquals(Integer.valueOf(0), MBridgeSDK.consent);
        FORADSSDKLogical.getInstance().setCcpaState(1);
        FORADSSDKLogical.getInstance().setGdprState(1);
        assertEquals(false, MBridgeSDK.doNotTrack);
        assertEquals(Integer.valueOf(1), MBridgeSDK.consent);
    }

    /** A bid entry loads through the bid handler, which needs the payload; a plain one through the other. */
    @Test
    public void bidAndPlainEntriesServeEachFormatAfterFailOver() throws Exception {
        JSONObject bidWithoutPayload = entry("mintegral", "mi-bid").put("bid_payload", "");
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("mi-inter", AdType.INTERSTITIALAD, MBridgeSDK::click, bidWithoutPayload, entry("mintegral", "mi-plain")));
        JSONObject bid = entry("mintegral", "mr-bid").put("bid_payload", "payload");
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward mr-bid", "closed"),
                serve("mi-reward", AdType.REWARDEDAD, MBridgeSDK::click, entry("mintegral", ""), bid));
    }
}
