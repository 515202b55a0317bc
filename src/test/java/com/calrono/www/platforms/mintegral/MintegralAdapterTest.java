/*
 * Checks the Mintegral adapter. Init reads its app key from manifest meta-data and strips the BT_
 * prefix, consent states map to the SDK's flags, and interstitial and rewarded spaces are served
 * after a failing first entry. Before each test, setUp idles the main looper so that any
 * main-thread tasks queued during init have run.
 */
package com.calrono.www.platforms.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.calrono.www.platforms.Platform;
import com.mbridge.msdk.MBridgeSDK;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class MintegralAdapterTest extends AdapterFlowTest {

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
        // State 2 sets doNotTrack and consent 0, and state 1 clears doNotTrack and gives consent
        // 1, so the mapping is checked in both directions.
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
        // serve returns the space's events in order. The interstitial has a bid entry with an
        // empty payload, followed by a plain entry.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), serve("mi-inter", "2", MBridgeSDK::click,
                "{platform:mintegral,pos_id:mi-bid,bid_payload:''},{platform:mintegral,pos_id:mi-plain}"));
        // The reward event names mr-bid, so the bid entry that carries a payload served after the
        // empty first entry failed.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward mr-bid", "closed"), serve("mi-reward", "3", MBridgeSDK::click,
                "{platform:mintegral,pos_id:''},{platform:mintegral,pos_id:mr-bid,bid_payload:payload}"));
    }
}
