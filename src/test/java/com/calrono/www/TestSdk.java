package com.calrono.www;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.listeners.ForAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the server stand-in set as the SDK's server, waiting, and a recording listener. */
public class TestSdk {

    /** Starts a server with this config and points the app's meta-data at it. */
    public static SdkServer startServer(String config) throws Exception {
        SdkServer server = new SdkServer(config);
        Bundle metaData = new Bundle();
        metaData.putString(ForHttpAgency.SERVER_URL_META_DATA, server.start());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData = metaData;
        return server;
    }

    /** Starts the server stand-in with this config and the SDK on a new host activity. */
    public static Activity start(SdkServer[] server, String config) throws Exception {
        server[0] = startServer(config);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host is on top of its task, as when a real app starts the SDK.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = host.getComponentName();
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        FORADSSDKLogical.getInstance().init(host, "app-key", true);
        return host;
    }

    /** The events the server got with this name and type ("" for none). */
    public static boolean serverGot(SdkServer server, String event, String type) {
        for (JSONObject e : server.getEvents()) {
            if (event.equals(e.optString("event")) && type.equals(e.optString("type"))) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Records each callback as "event:adSpaceId" (rewards as "reward:forPosId"). */
    public static class Recorder implements ForAdListener {
        public final List<String> events = new CopyOnWriteArrayList<>();

        public boolean has(String event) {
            return events.contains(event);
        }

        public long count(String event) {
            return events.stream().filter(event::equals).count();
        }

        @Override
        public void onAdClosed(ForAd ad) {
            events.add("closed:" + ad.getId());
        }

        @Override
        public void onAdFailedToLoad(ForAd ad, ForError error) {
            events.add("failedToLoad:" + ad.getId());
        }

        @Override
        public void onAdFailedToDisplay(ForAd ad, ForError error) {
            events.add("failedToDisplay:" + ad.getId() + ":" + error.name());
        }

        @Override
        public void onAdDisplayed(ForAd ad) {
            events.add("displayed:" + ad.getId());
        }

        @Override
        public void onAdLoaded(ForAd ad) {
            events.add("loaded:" + ad.getId());
        }

        @Override
        public void onAdClicked(ForAd ad) {
            events.add("clicked:" + ad.getId());
        }

        @Override
        public void onUserEarnedReward(ForRewardItem rewardItem) {
            events.add("reward:" + rewardItem.getForPosId());
        }
    }

}
