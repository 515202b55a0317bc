/*
 * Checks Pangle in two ways. First, consent stored in shared preferences reaches Mintegral, Pangle
 * and Tapjoy when a server config starts them. Second, interstitial and rewarded Pangle spaces
 * serve after an empty first entry. initPangle is called only by the format test, because the
 * consent test starts the SDKs through TestSdk.
 */
package com.calrono.www.platforms.pangle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calrono.www.TestSdk;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.mbridge.msdk.MBridgeSDK;
import com.tapjoy.Tapjoy;

import org.junit.Test;

import java.util.Arrays;

import standin.server.SdkServer;

public class PangleAdapterTest extends AdapterFlowTest {

    private void initPangle() {
        PangleManager.getInstance().setInitKey("pangle-app");
        PangleManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Consent stored in an earlier run reaches each SDK as the config starts it. */
    @Test
    public void storedConsentReachesSdksAtStart() throws Exception {
        FORADSSDKLogical.getSharedPreferencesHelper().put("gad_rdp", 2);
        FORADSSDKLogical.getSharedPreferencesHelper().put("gdpr_state", 2);
        // The three SDK fields are cleared first, so values left by earlier tests cannot satisfy
        // the wait or the assertions below.
        MBridgeSDK.consent = null;
        Tapjoy.getPrivacyPolicy().userConsent = null;
        TTAdSdk.config = null;
        // A one-element array lets TestSdk.start hand back the server it created, so the test can
        // stop it.
        SdkServer[] server = new SdkServer[1];
        TestSdk.start(server, "{ad_spaces:[],platforms:[{id:mintegral,init_key:mi},{id:pangle,init_key:pa},{id:tapjoy,init_key:tj}]}");
        TestSdk.waitFor("start", () -> TTAdSdk.config != null && Tapjoy.getPrivacyPolicy().userConsent != null);
        server[0].stop();
        // gad_rdp 2 and gdpr_state 2 are expected as Mintegral consent 0, Pangle gdpr 1 and Tapjoy
        // consent "0"; Pangle's value differs from the other two.
        assertEquals(Integer.valueOf(0), MBridgeSDK.consent);
        assertEquals(1, TTAdSdk.config.gdpr);
        assertEquals("0", Tapjoy.getPrivacyPolicy().userConsent);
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
