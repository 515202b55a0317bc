/*
 * Drives the example end to end under Robolectric. It starts a local SdkServer from
 * example/config.json, points the SDK at it through application meta-data, and registers
 * ExampleActivity as the launcher. It then steps through load, display, click, close, hide, an
 * unknown id and a VAST video screen. Progress is checked by polling ad space states in ForAdPool
 * and the events the server received, with the main looper run by hand between checks.
 */
package com.calrono.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrono.www.ads.AdState;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.view.FeedbackView;
import com.selvotro.www.http.FTADEventHttpAgency;
import com.selvotro.www.ui.TransparentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example in Robolectric, the Android host here, as a user would use it: the host app
 * with the SDK against the server stand-in, three ad spaces shown, clicked and closed, the FAQ
 * view on a second screen, a banner hidden, an unknown id, and the rewarded VAST screen. Run:
 * mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * The VAST MediaFile below uses this URL, and it is registered with ShadowMediaPlayer first so
     * the shadow player knows its length.
     */
    private static final String MEDIA = "http://127.0.0.1/example-ad.mp4";

    @Test
    public void run() throws Exception {
        // The config file is read as UTF-8 relative to the working directory; start returns the
        // URL that both meta-data keys below then carry.
        SdkServer server = new SdkServer(new String(Files.readAllBytes(Paths.get("example/config.json")), "UTF-8"));
        String serverUrl = server.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(ForHttpAgency.SERVER_URL_META_DATA, serverUrl);
        metaData.putString(FTADEventHttpAgency.SERVER_URL_KEY, serverUrl);
        metaData.putString("mintegral_sdkkey", "BT_example-mintegral-key");
        // The meta-data is set before the activity is built, so it is already present when init
        // runs in onCreate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ComponentName launcher = new ComponentName(app, ExampleActivity.class);
        // The MAIN/LAUNCHER filter makes ExampleActivity the app's launcher in the shadow package
        // manager; SecondActivity gets no such filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        step("start the SDK");
        // setup drives onCreate, so the listener, init and consent calls of ExampleActivity all
        // run here.
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // A null state, from a space not yet in the pool, keeps this wait going just like a wrong
        // state.
        waitFor(() -> state("interstitial") == AdState.LOADED && state("rewarded") == AdState.LOADED
                && state("banner") == AdState.LOADED && state("failing") == AdState.FAILED_TOLOAD);

        step("display the interstitial, click it, watch it through");
        host.display("interstitial");
        // The click goes through the test hooks of two platform SDKs, one after the other.
        play(() -> {
            com.adcolony.sdk.TestHook.click("ac_inter");
            com.fyber.inneractive.sdk.external.TestHook.click("fy_inter");
        });
        waitFor(() -> state("interstitial") == AdState.CLOSED);

        step("display the rewarded ad, click it, watch it through; next_load 1 reloads it");
        host.display("rewarded");
        play(() -> {
            com.mbridge.msdk.MBridgeSDK.click();
            com.bytedance.sdk.openadsdk.TTAdSdk.click();
        });
        // The wait is for LOADED, not CLOSED: the step expects the close to start a new load of
        // the space.
        waitFor(() -> state("rewarded") == AdState.LOADED);

        step("display the banner and click it; open a second screen, where the FAQ view shows");
        host.display("banner");
        // Unlike the full-screen ads, the banner is awaited as DISPLAYED and stays on screen for
        // the next steps.
        waitFor(() -> state("banner") == AdState.DISPLAYED);
        com.unity3d.services.banners.UnityBanners.click();
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        ViewGroup content = second.findViewById(android.R.id.content);
        // Takes the last child of the second screen's content view as the FeedbackView; the cast
        // fails if that child is not one.
        FeedbackView feedback = (FeedbackView) content.getChildAt(content.getChildCount() - 1);
        TextView title = (TextView) feedback.getChildAt(1);
        System.out.println("[example] FAQ view shows " + feedback.getChildCount() + " titles; tapping \"" + title.getText() + "\"");
        title.performClick();

        step("hide the banner");
        host.hideBanner("banner");
        // AdSpace.hideBanner clears the displaying flag first, so the close that follows is no
        // longer kept as an on-screen banner.
        waitFor(() -> state("banner") == AdState.CLOSED);

        step("display an ad space the config lacks");
        // No wait follows, because this id has no space in the pool and so no state to poll.
        host.display("no_such_space");

        step("start the rewarded VAST video screen and watch it through");
        // MediaInfo(6000, 0) gives the 6 s length named in the VAST Duration, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // A minimal inline VAST 3.0 linear ad: 6 s long, skippable after 5 s, with one media file
        // and a click-through.
        String vast = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear skipoffset=\"00:00:05\">"
                + "<Duration>00:00:06</Duration><MediaFiles><MediaFile>" + MEDIA + "</MediaFile></MediaFiles>"
                + "<VideoClicks><ClickThrough>http://127.0.0.1/landing</ClickThrough></VideoClicks></Linear>"
                + "</Creative></Creatives></InLine></Ad></VAST>";
        JSONObject ad = new JSONObject().put("id", "vast1").put("adid", "creative1").put("bid", "bid1").put("adm", vast)
                .put("close_type", 2).put("click_url", "http://127.0.0.1/landing");
        Robolectric.buildActivity(TransparentActivity.class,
                new Intent(app, TransparentActivity.class).putExtra(TransparentActivity.EXTRA_AD, ad.toString())).setup();
        // Advancing the main looper by 8 s of virtual time carries the 6 s video past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Completion is checked on the server side: it must have received an event whose "event"
        // field is video_complete.
        waitFor(() -> server.getEvents().stream().anyMatch(e -> "video_complete".equals(e.optString("event"))));

        step("consent as each platform applied it");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Case-insensitive match anywhere in the message.
            if (item.msg.matches("(?i).*(CCPA|GDPR|consent).*")) {
                System.out.println("[consent] " + item.msg);
            }
        }
        step("the server got " + server.getEvents().size() + " events (printed above as [server])");
        server.stop();
    }

    private static void step(String what) {
        System.out.println("\n[example] " + what);
    }

    /**
     * Returns null when the pool has no such id, and the wait conditions treat that as not yet
     * reached.
     */
    private static AdState state(String adSpaceId) {
        return ForAdPool.getInstance().getAdSpaceById(adSpaceId) == null ? null : ForAdPool.getInstance().getAdSpaceById(adSpaceId).getAdState();
    }

    /** Lets the shown ad open, clicks it as the user, then lets it play out and close. */
    private static void play(Runnable click) throws InterruptedException {
        // Either full-screen space on display ends the wait, so one helper serves both the
        // interstitial and the rewarded step.
        waitFor(() -> state("interstitial") == AdState.DISPLAYED || state("rewarded") == AdState.DISPLAYED);
        click.run();
        // 30 rounds of 100 ms looper time, 3 s of virtual time in all, let the ad play out; the
        // short real sleeps give other threads time to post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time, 10000 ms from now, not in looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the example stalled");
            }
            // Runs only what is due now on the main looper; the real sleep lets background threads
            // progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
