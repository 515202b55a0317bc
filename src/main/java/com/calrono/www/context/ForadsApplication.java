/*
 * Tracks whether the host app is in front or behind and how many instances of each activity class
 * are alive, and passes those changes to registered LifecycleCallback listeners. init seeds the
 * state and registers the activity-lifecycle and trim-memory listeners. A screen-off broadcast or
 * a UI_HIDDEN trim marks the app as background, and the next activity resume marks it as
 * foreground again. On the first resume of each non-launcher activity class, a FeedbackView is
 * attached when the ad shown at that moment belongs to the FAQ config. Adding and removing
 * listeners goes through a dedicated handler thread, while dispatch runs on the caller's thread,
 * and one lock object guards the list for both.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.configs.FaqConfigManager;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.view.FeedbackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForadsApplication {

    private static String TAG = "ForadsApplication";
    /**
     * Listeners that get the resume, pause, exit and activity-destroy dispatches. The list is
     * changed only on the handler thread behind addLifecycleCallback and removeLifecycleCallback,
     * and every change and every dispatch loop holds syncCallbacksListObj.
     */
    private static ArrayList<LifecycleCallback> lifecycleCallbacksList = new ArrayList<>();
    /**
     * Created once and reused across foreground cycles. It is registered again on each return to
     * the foreground and unregistered on each move to the background, so it is registered only
     * while the app counts as in front.
     */
    static volatile BroadcastReceiver mScreenTurningOffReceiver;
    /**
     * Set true by a screen-off broadcast or a UI_HIDDEN trim, and consumed by the next activity
     * resume, which clears it and reports the app as foregrounded. init sets its starting value.
     */
    private boolean isBackground = false;
    /**
     * Live instance count per activity, keyed by getLocalClassName(). This key differs from the
     * full component class name used in listActivity.
     */
    public static final HashMap<String, Integer> activityNums = new HashMap<>();

    /**
     * Full class names that already went through the feedback check; an entry is removed only when
     * the last live instance of that class is destroyed, so each class is checked once per lifetime.
     */
    public static ArrayList<String> listActivity = new ArrayList<>();
    /**
     * Shared by the dispatch loops and the handler's add and remove, so a listener is never added
     * or removed in the middle of an iteration.
     */
    private static Object syncCallbacksListObj = new Object();
    /**
     * Created, together with its HandlerThread, by the first add or remove call; every later call
     * reuses it.
     */
    private static LifecycleCallbacksListHandler mLifecycleCallbacksListHandler;
    /**
     * Full class name of the package's launcher activity. It is looked up on resume only while
     * still empty, and the activity it names never gets the feedback view.
     */
    private static String LaunchActivityName;


    /**
     * The class loader initializes INSTANCE once, on the first getInstance() call, with no
     * explicit locking.
     */
    private static class ForadsApplicationHolder {

        private static final ForadsApplication INSTANCE = new ForadsApplication();
    }

    public static ForadsApplication getInstance() {
        return ForadsApplicationHolder.INSTANCE;
    }

    /**
     * 生命周期监听
     */
    private void listenForForeground(final Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Instances of one class add up: the first create stores 1, and a second live
                // instance of the same class raises it to 2.
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityCreated");
                if (activityNums.containsKey(className)) {
                    int num = activityNums.get(className);
                    activityNums.put(className, num + 1);
                } else {
                    activityNums.put(className, 1);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityResumed | isBackground = " + isBackground);
                // A resume after a background mark is the return to the foreground.
                // notifyForeground registers the screen-off receiver again and calls
                // onApplicationResume on each listener.
                if (isBackground) {
                    isBackground = false;
                    LogUtil.i(TAG, "应用进入前台");
                    notifyForeground(application);
                }
                // With no FAQ ids or titles there is nothing to show. The activity is then not
                // recorded in listActivity, so it is checked again on a later resume once the
                // config is filled.
                if (FaqConfigManager.getInstance().idsIsEmpty()
                        || FaqConfigManager.getInstance().titlesIsEmpty()) {
                    return;
                }

                /*********************启动 @START********************/
                if (TextUtils.isEmpty(LaunchActivityName)) {
                    // Taken from the package's launch intent. When there is no intent or
                    // component, the name stays empty and the lookup is retried on the next
                    // resume.
                    PackageManager packageManager = activity.getPackageManager();
                    Intent launchActivityIntent = new Intent();

                    try {
                        launchActivityIntent = packageManager.getLaunchIntentForPackage(activity.getPackageName());

                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                    if (launchActivityIntent != null && launchActivityIntent.getComponent() != null)
                        LaunchActivityName = launchActivityIntent.getComponent().getClassName();

                }
                /*********************启动 @（ END ）********************/
                ComponentName name = activity.getComponentName();
                String curActivityName = name.getClassName();
                // A full class name passes the checks below at most once until its last instance
                // is destroyed, so returning to an activity from another screen does not add a
                // second feedback view.
                for (String activityName : listActivity){
                    if (curActivityName.equals(activityName)) {
                        return;
                    }
                }

                LogUtil.i(TAG, className + " >> onActivityResumed | LaunchActivityName = " + LaunchActivityName + " curActivityName = " + curActivityName);
                // Recorded before the launcher, test-activity and ad checks, so a class that fails
                // any of them is also not checked again while it has live instances.
                listActivity.add(curActivityName);

                /*********************判断当前进入的Activity是不是要显示的Activity @START********************/

                if (TextUtils.isEmpty(LaunchActivityName) || LaunchActivityName.equals(curActivityName)) {
                    // While the launcher name is unknown, no activity gets the view; the launcher
                    // itself is always excluded.
                    return;
                }
                if("com.calrono.www.testmodule.androidx.ActivityTest".equals(curActivityName)) {
                    return;
                }

                // 获取所展示的banner
                PlatformAdSpace platformAdSpace = ForAdPool.getInstance().getDisplayedAd();
                // Only the ad the pool reports as currently displayed is considered; with none,
                // nothing is shown.
                if (platformAdSpace == null) {
                    return;
                }
                LogUtil.i(TAG, className + " >> onActivityResumed | platformAdSpace = " + platformAdSpace.getId());
                boolean isFaqAd = false;
                // The displayed ad qualifies only when its id equals one of the configured FAQ
                // ids; the scan stops at the first match.
                for (String configId : FaqConfigManager.getInstance().getFaqConfigIds()) {
                    if (platformAdSpace.getId().equals(configId)) {
                        isFaqAd = true;
                        break;
                    }
                }
                if(!isFaqAd){
                    return;
                }
                /*********************判断当前进入的Activity是不是要显示的Activity @（ END ）********************/

                ViewGroup content = activity.findViewById(android.R.id.content);
                // Without a content frame there is nowhere to attach the view, and no event is
                // sent either.
                if (content == null) {
                    return;
                }

                /*********************显示反馈V @START********************/
                ForEventHttpAgency.getInstance().sendEvent_Process(
                        platformAdSpace.getAdSpaceId(),
                        "15",
                        "",
                        0,
                        platformAdSpace);

                FeedbackView feedbackView  = new FeedbackView(activity);
                // The layout params are applied after addView. The view spans the full width,
                // takes its own height and is centred vertically at the end edge, then is filled
                // with the FAQ titles and the displayed ad.
                content.addView(feedbackView);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity= Gravity.END | Gravity.CENTER_VERTICAL;
                feedbackView.setLayoutParams(lp);
                feedbackView.init(FaqConfigManager.getInstance().getFaqConfigTitles(), platformAdSpace);
                /*********************显示反馈 @（ END ）********************/

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String className = activity.getLocalClassName();
                // listActivity holds full component names, so the removal uses getComponentName(),
                // while the count uses the local name.
                String curActivityName = activity.getComponentName().getClassName();
                // The class's entry goes only with its last live instance.
                if (!activityNums.containsKey(className) || activityNums.get(className) <= 1) {
                    listActivity.remove(curActivityName);
                }
                LogUtil.i(TAG, className + " >> onActivityDestroyed " + curActivityName);

                // Worked case: two live instances give a count of 2. The first destroy keeps the
                // listActivity entry and stores 1; the second removes the entry and stores 0. A
                // class destroyed without a recorded create is stored as 0.
                if (activityNums.containsKey(className)) {
                    int num = activityNums.get(className);
                    activityNums.put(className, num - 1);
                } else {
                    activityNums.put(className, 0);
                }
                // Listeners get onActivityDestroy only when a class has no live instance left.
                if (activityNums.get(className) < 1) {
                    onDestroy(activity);
                }
            }
        });
    }

    /**
     * The receiver captures the application passed when it was first created. On screen-off it
     * marks the app as background and calls notifyBackground, which unregisters the receiver
     * again.
     */
    private void listenForScreenTurningOff(Application application) {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (mScreenTurningOffReceiver == null) {
            mScreenTurningOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    isBackground = true;
                    LogUtil.i(TAG, "屏幕关闭");
                    notifyBackground(application);
                }
            };
        }
        LogUtil.i(TAG, "listenForScreenTurningOff >> 注册息屏监听");
        // Reached both from init, when an activity is on top, and from every notifyForeground.
        application.registerReceiver(mScreenTurningOffReceiver, screenStateFilter);
    }

    private void listenTrimMemory(Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {

                // UI_HIDDEN means the app went to the background; other levels report a memory event for the first usable ad space
                if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    mActivityManager.getMemoryInfo(mi);
                    // The "11" event is sent only for the first ad space that is non-null and has
                    // a platform list, because of the break below. The LOADED platform ad is
                    // preferred, otherwise the first platform; with an empty list and no loaded
                    // ad, null is passed.
                    for (AdSpace adSpace : ForAdPool.getInstance().getAdSpacePool().values()) {
                        if (adSpace == null || adSpace.getPlatforms() == null)
                            continue;

                        PlatformAdSpace platformAdSpace = adSpace.getPlatformAdByState(PlatformAdState.LOADED);
                        if (platformAdSpace == null && !adSpace.getPlatforms().isEmpty()) {
                            platformAdSpace = adSpace.getPlatforms().get(0);
                        }
                        ForEventHttpAgency.getInstance().sendEvent_Process(
                                adSpace.getId(),
                                "11",
                                "",
                                0,
                                platformAdSpace);
                        break;
                    }
                } else {
                    // Background path: the flag makes the next activity resume count as a return
                    // to the foreground.
                    isBackground = true;
                    LogUtil.i(TAG, "onTrimMemory >> 应用进入后台");
                    notifyBackground(application);
                    return;
                }

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * Returns without registering or dispatching when the SDK is not initialized, even though the
     * caller has already cleared isBackground.
     */
    public void notifyForeground(Application application) {

        if (!ApplicationContext.isIsInit()) {
            LogUtil.print("FTDSdk not init.");
            return;
        }
        listenForScreenTurningOff(application);
        onResume();
    }

    public void notifyBackground(Application application) {

        if (!ApplicationContext.isIsInit()) {
            LogUtil.print("FTDSdk not init.");
            return;
        }
        // Unregistering a receiver that is not registered throws and is swallowed here. This
        // happens, for example, when a UI_HIDDEN trim follows a screen-off that already
        // unregistered it; listeners are still paused.
        try {
            if (application != null && mScreenTurningOffReceiver != null) {
                application.unregisterReceiver(mScreenTurningOffReceiver);
            }
        } catch (Exception e) {
        }
        onPause();
    }

    /**
     * 初始化入口加载
     */
    public void init(Application application) {

        // When the current activity is not on top, the first resume counts as a return to the
        // foreground. When it is on top, the screen-off receiver is registered here.
        boolean activityIsForeground = isForeground(ApplicationContext.getActivity());
        if (activityIsForeground) {
            isBackground = false;
            listenForScreenTurningOff(application);
        } else {
            isBackground = true;
        }
        // Registered after isBackground has its starting value, so the first resume reads the
        // right state.
        listenForForeground(application);
        listenTrimMemory(application);
    }

    /**
     * 生命周期回调
     */
    private synchronized void onResume() {

        // Both the instance lock and syncCallbacksListObj are held while listeners run, so the
        // handler thread's add or remove waits until the loop ends. Null entries are skipped.
        LogUtil.print("onApplicationResume ----");
        synchronized (syncCallbacksListObj) {
            for (LifecycleCallback callback : lifecycleCallbacksList) {

                if (callback != null) {
                    callback.onApplicationResume();
                }
            }
        }
    }

    /**
     * 生命周期回调
     */
    private synchronized void onPause() {

        // Same locking as onResume; reached only through notifyBackground, after the receiver has
        // been unregistered.
        LogUtil.print("onApplicationPause ----");
        synchronized (syncCallbacksListObj) {
            for (LifecycleCallback callback : lifecycleCallbacksList) {

                if (callback != null) {
                    callback.onApplicationPause();
                }
            }
        }
    }

    /**
     * 生命周期回调
     */
    private synchronized void onDestroy(Activity activity) {

        // Passes the destroyed activity to each listener; the caller invokes this only when the
        // activity's class count drops below 1.
        LogUtil.print("onActivityDestory ----");
        synchronized (syncCallbacksListObj) {
            for (LifecycleCallback callback : lifecycleCallbacksList) {

                if (callback != null) {
                    callback.onActivityDestroy(activity);
                }
            }
        }
    }

    /**
     * 生命周期回调
     */
    public synchronized void onApplicationExit() {

        // Public and not called from the lifecycle hooks in this class; it calls onApplicationExit
        // on each non-null listener under the same locks.
        LogUtil.print("onApplicationDestory ----");
        synchronized (syncCallbacksListObj) {
            for (LifecycleCallback callback : lifecycleCallbacksList) {
                if (callback != null) {
                    callback.onApplicationExit();
                }
            }
        }
    }


    /**
     * Registration is asynchronous: the message is queued to the handler thread, so the listener
     * joins the list only when that thread handles it, and it is dropped if the SDK is not
     * initialized by then. getLooper() waits until the new thread's looper is ready.
     */
    public synchronized void addLifecycleCallback(LifecycleCallback obj) {

        if (mLifecycleCallbacksListHandler == null) {
            LifecycleCallbacksListThread thread = new LifecycleCallbacksListThread("LifecycleCallbacksListThread");
            thread.start();
            mLifecycleCallbacksListHandler = new LifecycleCallbacksListHandler(thread.getLooper());
        }
        Message message = Message.obtain();
        message.obj = obj;

        message.what = LifecycleCallbacksListHandler.ADD_LIFECYCLECALLBACK;
        mLifecycleCallbacksListHandler.sendMessage(message);
    }

    /**
     * Follows the same queued path as adding. Because both methods are synchronized on the
     * instance, only one handler thread is ever created. Removing a listener that is not in the
     * list changes nothing.
     */
    public synchronized void removeLifecycleCallback(LifecycleCallback obj) {

        if (mLifecycleCallbacksListHandler == null) {
            LifecycleCallbacksListThread thread = new LifecycleCallbacksListThread("LifecycleCallbacksListThread");
            thread.start();
            mLifecycleCallbacksListHandler = new LifecycleCallbacksListHandler(thread.getLooper());
        }
        Message message = Message.obtain();
        message.obj = obj;
        message.what = LifecycleCallbacksListHandler.REMOVE_LIFECYCLECALLBACK;
        mLifecycleCallbacksListHandler.sendMessage(message);
    }

    /**
     * Compares the activity's class name with the top activity of the first task returned by
     * getRunningTasks(1); returns false for a null activity or an empty or null task list.
     */
    public static boolean isForeground(Activity activity) {
        if (activity == null) return false;

        boolean flag = false;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            if (activity.getClass().getName().equals(componentName.getClassName())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * onApplicationResume and onApplicationPause follow the foreground and background transitions,
     * onActivityDestroy fires when the last instance of a class is destroyed, and
     * onApplicationExit fires from onApplicationExit().
     */
    public interface LifecycleCallback {

        void onApplicationResume();

        void onApplicationPause();

        void onApplicationExit();

        void onActivityDestroy(Activity activity);
    }

    /**
     * 应用生命周期Lisenner队列的编辑
     */
    static class LifecycleCallbacksListHandler extends Handler {

        /**
         * Message codes: the what field selects adding or removing the listener carried in obj.
         */
        public static final int ADD_LIFECYCLECALLBACK = 10;
        public static final int REMOVE_LIFECYCLECALLBACK = 11;
        private static final String TAG = "LifecycleCallbacksListHandler";

        public LifecycleCallbacksListHandler(Looper looper) {

            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Messages handled before the SDK reports init are discarded and not retried.
            if (!ApplicationContext.isIsInit()) {
                LogUtil.print("FORSdk not init.");
                return;
            }

            // Messages whose payload is not a listener are ignored.
            if (msg.obj == null || !(msg.obj instanceof LifecycleCallback)) {
                return;
            }

            switch (msg.what) {
                case ADD_LIFECYCLECALLBACK:
                    // The duplicate check runs outside the lock; only this thread changes the
                    // list, so no add or remove can happen between the check and the add.
                    if (!lifecycleCallbacksList.contains(msg.obj)) {
                        synchronized (syncCallbacksListObj) {
                            lifecycleCallbacksList.add((LifecycleCallback) msg.obj);
                        }
                    }

                    break;
                case REMOVE_LIFECYCLECALLBACK:
                    synchronized (syncCallbacksListObj) {
                        lifecycleCallbacksList.remove(msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A plain HandlerThread that gives the handler its own looper; nothing in this class quits it
     * once started.
     */
    static class LifecycleCallbacksListThread extends HandlerThread {

        public LifecycleCallbacksListThread(String name) {

            super(name);
        }
    }
}
