package com.calrono.www.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.logical.FORADSSDKLogical;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Drives ad spaces through the SDK as the host does and records what their listener hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdapterFlowTest implements ForAdListener {

    protected Activity activity;
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationContext.init(activity, true);
        ApplicationContext.setIsInit(true);
        ForadsApplication.getInstance().init(activity.getApplication());
    }

    /** Puts the ad space (lenient JSON) in the pool, listens to it and loads it. */
    protected void load(String json) throws Exception {
        AdSpace space = AdSpace.fromJSON(new JSONObject(json));
        ForAdPool.getInstance().addAdSpace(space);
        AdListenerManager.getInstance().addForAdListener(space.getId(), this);
        ForAdPool.getInstance().load(space.getId(), FORADSSDKLogical.ACTION_START_LOAD);
    }

    protected void display(String adSpaceId) {
        FORADSSDKLogical.getInstance().displayAd(activity, adSpaceId);
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    protected void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what + " in " + heard, condition.getAsBoolean());
    }

    protected void await(String event) throws InterruptedException {
        await(event, 1);
    }

    /** Waits until the event was heard n times. */
    protected void await(String event, int n) throws InterruptedException {
        await(() -> heard.stream().filter(event::equals).count() >= n, n + " x " + event);
    }

    /** Lets the shown ad play on to its end, as a watching user would. */
    protected void watch() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** What the listener heard from one ad space, without its id. */
    protected List<String> heardFrom(String id) {
        return heard.stream().filter(e -> (e + " ").contains(" " + id + " ")).map(e -> e.replace(" " + id, "")).collect(Collectors.toList());
    }

    /**
     * Loads a space (no reload after close) whose first entry fails, so the second serves it, displays it,
     * clicks it through the stand-in's hook and lets it play out; returns what its listener heard.
     */
    protected List<String> serve(String id, String type, Runnable click, String platforms) throws Exception {
        load("{id:" + id + ",ad_type:'" + type + "',next_load:'2',platforms:[" + platforms + "]}");
        await("loaded " + id);
        assertEquals(PlatformAdState.FAILED_TOLOAD, ForAdPool.getInstance().getAdSpaceById(id).getPlatforms().get(0).getState());
        display(id);
        await("displayed " + id);
        click.run();
        await("clicked " + id);
        watch();
        await("closed " + id);
        return heardFrom(id);
    }

    @Override
    public void onAdLoaded(ForAd ad) {
        heard.add("loaded " + ad.getId());
    }

    @Override
    public void onAdFailedToLoad(ForAd ad, ForError error) {
        heard.add("load failed " + ad.getId());
    }

    @Override
    public void onAdDisplayed(ForAd ad) {
        heard.add("displayed " + ad.getId());
    }

    @Override
    public void onAdFailedToDisplay(ForAd ad, ForError error) {
        heard.add("display failed " + ad.getId());
    }

    @Override
    public void onAdClicked(ForAd ad) {
        heard.add("clicked " + ad.getId());
    }

    @Override
    public void onAdClosed(ForAd ad) {
        heard.add("closed " + ad.getId());
    }

    @Override
    public void onUserEarnedReward(com.calrono.www.platforms.ForRewardItem item) {
        heard.add("reward " + item.getForPosId() + " " + item.getPlatformPosId());
    }
}
