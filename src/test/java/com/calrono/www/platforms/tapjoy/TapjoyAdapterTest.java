/*
 * Covers the Tapjoy adapter, connected with key tj-key before each test. Both formats serve after
 * an empty entry, and a bid entry's JSON payload ends up in the placement's auction data. The bid
 * extension carries the init key as sdk_key, and consent changes reach Tapjoy's privacy policy.
 */
package com.calrono.www.platforms.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.calrono.www.platforms.Platform;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class TapjoyAdapterTest extends AdapterFlowTest {

    @Before
    public void connectTapjoy() {
        TapjoyManager.getInstance().setInitKey("tj-key");
        TapjoyManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFormatServesAfterFailOver() throws Exception {
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("tj-inter", "2", Tapjoy::click, "{platform:tapjoy,pos_id:''},{platform:tapjoy,pos_id:tj-i}"));
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward tj-r", "closed"),
                serve("tj-reward", "3", Tapjoy::click, "{platform:tapjoy,pos_id:''},{platform:tapjoy,pos_id:tj-r}"));
    }

    @Test
    public void bidEntrySendsAuctionDataAndBidExtCarriesSdkKey() throws Exception {
        // The bid payload is a JSON string escaped inside the space's JSON; its id and ext_data
        // fields must reappear in the placement's auctionData.
        load("{id:tj-bid,ad_type:'3',platforms:[{platform:tapjoy,pos_id:tj-b,bid_payload:'{\"id\":\"auction-1\",\"ext_data\":\"ext\"}'}]}");
        await("loaded tj-bid");
        // The pooled ad is looked up by placement id, format and platform, then cast so the test
        // can reach its placement.
        TapjoyRewardedAd ad = (TapjoyRewardedAd) PlatformAdPool.getInstance().getAdByPlatFormPosId("tj-b", AdType.REWARDEDAD, Platform.TAPJOY);
        assertEquals("auction-1", ad.tjPlacement.auctionData.get("id"));
        assertEquals("ext", ad.tjPlacement.auctionData.get("ext_data"));

        PlatformBidAdSpace bid = new PlatformBidAdSpace("{}");
        TapjoyManager.getInstance().buildBidExt(bid);
        // The sdk_key must equal the init key set in connectTapjoy.
        assertEquals("tj-key", bid.getExt().getString("sdk_key"));
    }

    @Test
    public void consentReachesSdk() {
        // Both setters write the same userConsent field: GDPR 2 gives "0", then CCPA 1 overwrites
        // it with "1", so the last call wins.
        FORADSSDKLogical.getInstance().setGdprState(2);
        assertEquals("0", Tapjoy.getPrivacyPolicy().userConsent);
        FORADSSDKLogical.getInstance().setCcpaState(1);
        assertEquals("1", Tapjoy.getPrivacyPolicy().userConsent);
    }
}
