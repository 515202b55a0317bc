package com.calrono.www.platforms.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdSpaceHarness;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest extends AdSpaceHarness {

    @Before
    public void initUnityAds() {
        UnityAdsManager manager = (UnityAdsManager) PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(Platform.UNITYADS);
        manager.setInitKey("game-id");
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsAddedOnDisplayAndRemovedWhenHidden() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        AdSpace space = load("ua-banner", AdType.BANNERAD, heard, entry("unityads", ""), entry("unityads", "ua-b"));
        assertEquals(PlatformAdState.FAILED_TOLOAD, space.getPlatforms().get(0).getState());
        FORADSSDKLogical.getInstance().displayAd(activity, "ua-banner");
        await(heard, "displayed");
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        UnityBanners.click();
        await(heard, "clicked");
        FORADSSDKLogical.getInstance().hideBanner("ua-banner");
        await(heard, "closed");
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), heard);
    }

    @Test
    public void interstitialServesAfterFailOver() throws Exception {
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("ua-inter", AdType.INTERSTITIALAD, UnityAds::click, entry("unityads", ""), entry("unityads", "ua-i")));
    }

    @Test
    public void showFailureReachesListener() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        AdSpace space = load("ua-fail", AdType.INTERSTITIALAD, heard, entry("unityads", "ua-f"));
        UnityAds.failNextShow("broken video");
        space.displayAd(activity);
        await(heard, "showFailed");
    }

    @Test
    public void consentReachesSdk() {
        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
        assertEquals(false, UnityAds.metaData.get("privacy.consent"));
        assertEquals(true, UnityAds.metaData.get("gdpr.consent"));
    }
}
