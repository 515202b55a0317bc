package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * What the SDK keeps of its host app: the application context, the host activity the SDK was
 * started with, the debug flag, and whether the SDK is started.
 */
public class ApplicationContext {

    private static Application appContext;
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static boolean isDebug;
    private static volatile boolean isInit;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity hostActivity, boolean debug) {
        appContext = hostActivity.getApplication();
        activity = new WeakReference<>(hostActivity);
        isDebug = debug;
    }

    public static Application getAppContext() {
        return appContext;
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public static void setIsInit(boolean init) {
        isInit = init;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
