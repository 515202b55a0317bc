package com.calrono.www.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.ForAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Drives ad spaces the way the host does and records what each space's ForAdListener heard. */
public abstract class AdSpaceHarness {

    protected Activity activity;

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationContext.init(activity, true);
    }

    protected static JSONObject entry(String platform, String posId) throws Exception {
        return new JSONObject().put("id", posId).put("platform", platform).put("pos_id", posId);
    }

    /** Puts a waterfall space into the pool, loads it and waits until it is loaded. */
    protected AdSpace load(String id, AdType type, List<String> heard, JSONObject... entries) throws Exception {
        AdSpace space = AdSpace.fromJSON(new JSONObject().put("id", id).put("ad_type", type.getId())
                .put("next_load", "2").put("auto_refresh_banner", "1").put("auto_refresh_banner_time", 600000)
                .put("platforms", new JSONArray(Arrays.asList(entries))));
        ForAdPool.getInstance().addAdSpace(space);
        AdListenerManager.getInstance().addForAdListener(id, recorder(heard));
        ForAdPool.getInstance().load(id, 2000);
        await(heard, "loaded");
        return space;
    }

    /**
     * Loads a space whose first entry fails, so the second serves it, displays it, clicks it
     * through the stand-in's hook and lets it play out; returns what its listener heard.
     */
    protected List<String> serve(String id, AdType type, Runnable click, JSONObject... entries) throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        AdSpace space = load(id, type, heard, entries);
        assertEquals(PlatformAdState.FAILED_TOLOAD, space.getPlatforms().get(0).getState());
        space.displayAd(activity);
        await(heard, "displayed");
        click.run();
        await(heard, "clicked");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(heard, "closed");
        return heard;
    }

    /** Runs the main looper until the listener heard the event, for at most 5 s. */
    protected static void await(List<String> heard, String event) throws InterruptedException {
        for (int i = 0; i < 500 && !heard.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!heard.contains(event)) fail("no " + event + " in " + heard);
    }

    private static ForAdListener recorder(final List<String> heard) {
        return new ForAdListener() {
            public void onAdClosed(ForAd ad) { heard.add("closed"); }
            public void onAdFailedToLoad(ForAd ad, ForError error) { heard.add("failed"); }
            public void onAdFailedToDisplay(ForAd ad, ForError error) { heard.add("showFailed"); }
            public void onAdDisplayed(ForAd ad) { heard.add("displayed"); }
            public void onAdLoaded(ForAd ad) { heard.add("loaded"); }
            public void onAdClicked(ForAd ad) { heard.add("clicked"); }
            public void onUserEarnedReward(ForRewardItem item) { heard.add("reward " + item.getPlatformPosId()); }
        };
    }
}
