/*
 * Tests the Unity Ads adapter, initialised through PlatformManagerFactory before each test. On
 * display a banner is added to the activity's content view, and on hide it is removed. A second
 * banner must not take over the first one's load events. Interstitials show on the activity passed
 * to displayAd and fail over past an empty entry, a show failure is reported, and consent states
 * reach the SDK's metadata.
 */
package com.calrono.www.platforms.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.AdapterFlowTest;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class UnityAdsAdapterTest extends AdapterFlowTest {

    @Before
    public void initUnityAds() {
        UnityAdsManager manager = (UnityAdsManager) PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(Platform.UNITYADS);
        manager.setInitKey("game-id");
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsAddedOnDisplayAndRemovedWhenHidden() throws Exception {
        load("{id:ua-banner,ad_type:'1',next_load:'2',auto_refresh_banner:'1',auto_refresh_banner_time:600000,"
                + "platforms:[{platform:unityads,pos_id:''},{platform:unityads,pos_id:ua-b}]}");
        await("loaded ua-banner");
        // The empty first entry must end in FAILED_TOLOAD, which shows that the load came from
        // ua-b.
        assertEquals(PlatformAdState.FAILED_TOLOAD, ForAdPool.getInstance().getAdSpaceById("ua-banner").getPlatforms().get(0).getState());
        display("ua-banner");
        await("displayed ua-banner");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the last child of the content view, where display is expected to
        // append it.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        UnityBanners.click();
        await("clicked ua-banner");
        FORADSSDKLogical.getInstance().hideBanner("ua-banner");
        await("closed ua-banner");
        // Hiding must detach the banner view from its parent, not only make it invisible.
        assertNull(banner.getParent());
        // Pins the full order of the space's events and shows that nothing else fired.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"), heardFrom("ua-banner"));
    }

    @Test
    public void bannerLoadingAfterAnotherBannerHearsItsOwnLoad() throws Exception {
        // ub1 and ub2 load one after the other, and each must hear its own loaded event rather
        // than the other's.
        for (String id : new String[]{"ub1", "ub2"}) {
            load("{id:" + id + ",ad_type:'1',auto_refresh_banner:'1',auto_refresh_banner_time:600000,platforms:[{platform:unityads,pos_id:" + id + "}]}");
            await("loaded " + id);
        }
        display("ub1");
        await("displayed ub1");
        FORADSSDKLogical.getInstance().hideBanner("ub1");
        await("closed ub1");
        // next_load "1" loads ub1 again after ub2 was built, and it is displayed again.
        await("loaded ub1", 2);
        display("ub1");
        await("displayed ub1", 2);
    }

    @Test
    public void interstitialShowsOnTheActivityGiven() throws Exception {
        load("{id:ua-screen,ad_type:'2',platforms:[{platform:unityads,pos_id:ua-s}]}");
        await("loaded ua-screen");
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FORADSSDKLogical.getInstance().displayAd(second, "ua-screen");
        await("displayed ua-screen");
        // The interstitial must record the second activity, not the test's default one.
        assertSame(second, UnityAds.shownOn);
    }

    @Test
    public void interstitialServesAfterFailOver() throws Exception {
        assertEquals(Arrays.asList("loaded", "displayed", "clicked", "closed"),
                serve("ua-inter", "2", UnityAds::click, "{platform:unityads,pos_id:''},{platform:unityads,pos_id:ua-i}"));
    }

    @Test
    public void showFailureReachesListener() throws Exception {
        load("{id:ua-fail,ad_type:'2',platforms:[{platform:unityads,pos_id:ua-f}]}");
        await("loaded ua-fail");
        // After failNextShow, display must end in a display failed event for ua-fail.
        UnityAds.failNextShow("broken video");
        display("ua-fail");
        await("display failed ua-fail");
    }

    @Test
    public void consentReachesSdk() {
        FORADSSDKLogical.getInstance().setCcpaState(2);
        FORADSSDKLogical.getInstance().setGdprState(1);
        // CCPA state 2 gives privacy.consent false, and GDPR state 1 gives gdpr.consent true.
        assertEquals(false, UnityAds.metaData.get("privacy.consent"));
        assertEquals(true, UnityAds.metaData.get("gdpr.consent"));
    }
}
