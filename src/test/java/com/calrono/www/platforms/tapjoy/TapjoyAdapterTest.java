package com.calrono.www.platforms.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdSpaceHarness;
import com.calrono.www.platforms.Platform;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TapjoyAdapterTest extends AdSpaceHarness {

    @Before
    public void connectTapjoy() {
        TapjoyManager.getInstance().setInitKey("tj-key");
        TapjoyManager.getInstance().init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFormatServesAfterFailOver() throws Exception {
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("tj-inter", AdType.INTERSTITIALAD, Tapjoy::click, entry("tapjoy", ""), entry("tapjoy", "tj-i")));
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "reward tj-r", "closed"),
                serve("tj-reward", AdType.REWARDEDAD, Tapjoy::click, entry("tapjoy", ""), entry("tapjoy", "tj-r")));
    }

    @Test
    public void bidEntrySendsAuctionDataAndBidExtCarriesSdkKey() throws Exception {
        load("tj-bid", AdType.REWARDEDAD, new CopyOnWriteArrayList<>(),
                entry("tapjoy", "tj-b").put("bid_payload", "{\"id\":\"auction-1\",\"ext_data\":\"ext\"}"));
        TapjoyRewardedAd ad = (TapjoyRewardedAd) PlatformAdPool.getInstance().getAdByPlatFormPosId("tj-b", AdType.REWARDEDAD, Platform.TAPJOY);
        assertEquals("auction-1", ad.tjPlacement.auctionData.get("id"));
        assertEquals("ext", ad.tjPlacement.auctionData.get("ext_data"));

        PlatformBidAdSpace bid = new PlatformBidAdSpace("{}");
        TapjoyManager.getInstance().buildBidExt(bid);
        assertEquals("tj-key", bid.getExt().getString("sdk_key"));
    }

    @Test
    public void consentReachesSdk() {
        FORADSSDKLogical.getInstance().setGdprState(2);
        assertEquals("0", Tapjoy.getPrivacyPolicy().userConsent);
        FORADSSDKLogical.getInstance().setCcpaState(1);
        assertEquals("1", Tapjoy.getPrivacyPolicy().userConsent);
    }
}
