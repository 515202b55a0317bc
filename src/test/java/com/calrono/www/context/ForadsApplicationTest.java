/*
 * Robolectric tests of the application-level lifecycle and of the feedback view. The first test
 * registers a ForadsApplication.LifecycleCallback and produces each event in turn: a screen-off
 * broadcast and a memory trim for pause, a new activity for resume, its destruction for destroy,
 * and a direct onApplicationExit call. The second starts the SDK with a FAQ config, fakes a
 * display through AdListenerManagerTest.TestAd, then opens a new activity and expects the
 * FeedbackView on top of its content to list the FAQ titles and report the tapped one to the
 * server.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.calrono.www.TestSdk;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.AdListenerManagerTest;
import com.calrono.www.view.FeedbackView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForadsApplicationTest {

    /**
     * Filled by TestSdk.start and stopped after each test.
     */
    private final SdkServer[] server = new SdkServer[1];

    @After
    public void tearDown() {
        server[0].stop();
    }

    /**
     * A distinct subclass so the destroy event can be matched by its class name.
     */
    public static class LifecycleActivity extends Activity {
    }

    /**
     * A fresh activity opened while an ad counts as displayed, so the SDK can attach its feedback
     * view to it.
     */
    public static class FeedbackActivity extends Activity {
    }

    @Test
    public void backgroundForegroundDestroyAndExitReachEveryLifecycleCallback() throws Exception {
        TestSdk.start(server, "{\"ad_spaces\":[],\"platforms\":[]}");
        // A copy-on-write list, as callbacks may be added from another thread while the test reads
        // it.
        final List<String> heard = new CopyOnWriteArrayList<>();
        ForadsApplication.LifecycleCallback callback = new ForadsApplication.LifecycleCallback() {
            public void onApplicationResume() { heard.add("resume"); }
            public void onApplicationPause() { heard.add("pause"); }
            public void onApplicationExit() { heard.add("exit"); }
            public void onActivityDestroy(Activity activity) { heard.add("destroy " + activity.getLocalClassName()); }
        };
        ForadsApplication.getInstance().addLifecycleCallback(callback);

        // The host is on top at start, so the screen-off receiver is registered then.
        TestSdk.waitFor("screen off", () -> {
            // The broadcast is resent on each poll until pause is heard, since the receiver may
            // not be registered yet when polling begins.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            return heard.contains("pause");
        });
        // Setting up a second activity moves the app to the foreground, which must produce resume.
        ActivityController<LifecycleActivity> second = Robolectric.buildActivity(LifecycleActivity.class).setup();
        assertTrue(heard.contains("resume"));
        heard.clear();
        // A UI-hidden memory trim must produce pause.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(heard.contains("pause"));
        second.pause().stop().destroy();
        // The heard list is the failure message, showing every event when the destroy entry is
        // missing.
        assertTrue(heard.toString(), heard.contains("destroy " + LifecycleActivity.class.getName()));
        ForadsApplication.getInstance().onApplicationExit();
        assertTrue(heard.contains("exit"));
        // Removed so the callback does not stay on the singleton after this test.
        ForadsApplication.getInstance().removeLifecycleCallback(callback);
    }

    @Test
    public void feedbackViewShowsFaqTitlesOverADisplayedAdAndReportsTheChoice() throws Exception {
        // Registers a launcher activity for the app under MAIN and LAUNCHER, so a package manager
        // query for the launch activity finds one.
        ComponentName launcher = new ComponentName(RuntimeEnvironment.getApplication(), Activity.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        TestSdk.Recorder recorder = new TestSdk.Recorder();
        AdListenerManager.getInstance().addForAdListener("faq_space", recorder);
        // The FAQ ids name the entry faq_entry and give two titles; its nosuch platform makes the
        // start's load fail.
        TestSdk.start(server, "{\"ad_spaces\":[{\"id\":\"faq_space\",\"ad_type\":\"1\",\"pre_load\":\"0\",\"next_load\":\"2\","
                + "\"platforms\":[{\"id\":\"faq_entry\",\"platform\":\"nosuch\",\"pos_id\":\"pf\"}]}],\"platforms\":[],"
                + "\"faq\":{\"ids\":[\"faq_entry\"],\"titles\":[\"Too loud\",\"Offensive\"]}}");
        TestSdk.waitFor("preload", () -> recorder.has("failedToLoad:faq_space"));
        PlatformAdSpace entry = ForAdPool.getInstance().getAdSpaceById("faq_space").getPlatforms().get(0);
        // Fires a displayed callback directly, so the pool records a displayed ad without any real
        // load.
        new AdListenerManagerTest.TestAd(entry).onPlatformAdDisplayed("faq_space", entry);
        TestSdk.waitFor("display", () -> ForAdPool.getInstance().getDisplayedAd() != null);

        // Opening a new activity while an ad counts as displayed shows the feedback view, expected
        // as the last child of the content view.
        Activity second = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewGroup content = second.findViewById(android.R.id.content);
        FeedbackView feedback = (FeedbackView) content.getChildAt(content.getChildCount() - 1);
        // One child per FAQ title.
        assertEquals(2, feedback.getChildCount());
        TestSdk.waitFor("shown event", () -> TestSdk.serverGot(server[0], "process", "15"));
        // Taps the second title, Offensive; the view must then be removed from its parent.
        feedback.getChildAt(1).performClick();
        assertNull(feedback.getParent());
        // The choice reaches the server as an event whose code is the title and whose ad_space_id
        // is the space.
        TestSdk.waitFor("choice event", () -> server[0].getEvents().stream()
                .anyMatch(e -> "Offensive".equals(e.optString("code")) && "faq_space".equals(e.optString("ad_space_id"))));
    }
}
