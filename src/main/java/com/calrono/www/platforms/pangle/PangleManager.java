/*
 * Initializes and configures the Pangle SDK for the platform layer through one shared instance.
 * init registers activity lifecycle callbacks, lazily creates the shared TTAdConfig builder from
 * initKey, and posts TTAdSdk.init to the UI thread, which marks the platform initialized on
 * success. setGdprState writes a consent value into the same builder. Because the builder is built
 * only when the posted init runs, a GDPR value set before that moment becomes part of the config.
 * Availability checks look for the SDK class and a non-empty initKey.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;

public class PangleManager extends BasePlatfromManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Private constructor; the only instance comes from getInstance.
     */
    private PangleManager(){};

    /**
     * The holder class defers creating INSTANCE until getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class PangleManagerHolder{
        private static final PangleManager INSTANCE = new PangleManager();
    }

    public static final PangleManager getInstance(){
        return PangleManagerHolder.INSTANCE;
    }

    /**
     * Shared by init, setCcpaState and setGdprState; whichever runs first creates it with the
     * current initKey, and later calls reuse it.
     */
    private TTAdConfig.Builder ttAdConfigBuilder;

    @Override
    public boolean isSdkValid() {
        // Lets callers skip Pangle when the SDK is absent, by asking ClazzUtils about the TTAdSdk
        // class by name.
        return ClazzUtils.classIsValid("com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    @Override
    public boolean isEnable() {
        // Pangle counts as configured only when an app id is set in initKey; a null or empty key
        // disables it.
        return !TextUtils.isEmpty(this.initKey) ;
    }

    @Override
    public void init() {
        super.init();
        LogUtil.sendErrorMessage("pangle >>>> init start: " + System.currentTimeMillis());

        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);
        if (ttAdConfigBuilder == null){
            ttAdConfigBuilder = new TTAdConfig.Builder().appId(this.initKey).supportMultiProcess(false);
        }
        // TTAdSdk.init runs later on the UI thread, so isInit and Platform.PANGLE become true only
        // in the success callback, after init has returned.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TTAdSdk.init(ApplicationContext.getAppContext(), ttAdConfigBuilder.build(), new TTAdSdk.InitCallback(){
                    @Override
                    public void success() {
                        isInit = true;
                        Platform.PANGLE.setInit(true);
                    }
                    @Override
                    public void fail(int code, String message) {
                        // On failure isInit keeps its previous value while Platform.PANGLE is
                        // marked not initialized.
                        Platform.PANGLE.setInit(false);
                        LogUtil.sendErrorMessage("PANGLE init failed :" + code + " : " + message);
                    }
                });
            }
        });



    }

    @Override
    public String getSDKVersion() {
        // Starts from the base-class value and keeps it when the SDK is missing or the version
        // query throws.
        String sdkVersion = super.getSDKVersion();
        if (isSdkValid()){
            try {
                sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return sdkVersion;
    }

    @Override
    public void setCcpaState() {
        if (!this.isSdkValid() || !this.isEnable()){
            return;
        }
        // Stored CCPA choice, 0 when never set; each of 0, 1 and 2 selects a log message below,
        // and any other value logs nothing.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        // Creating the builder here, if init has not yet done so, lets consent handling run before
        // init.
        if (ttAdConfigBuilder == null){
            ttAdConfigBuilder = new TTAdConfig.Builder().appId(this.initKey).supportMultiProcess(false);
        }
        switch (state){
            case 1:
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 允许出售数据");
                break;
            case 2:
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 限制出售数据");
                break;
            case 0:
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 默认处理");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!this.isSdkValid() || !this.isEnable()) {
            return;
        }
        // Stored GDPR choice, 0 when never set.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new TTAdConfig.Builder().appId(this.initKey).supportMultiProcess(false);
        }

        // Maps the stored choice to the SDK flag: 1 and 0 give setGDPR(0), and 2 gives setGDPR(1),
        // so a stored 2 sends 1 to the builder; any other value leaves the builder unchanged.
        switch (state) {
            case 1:
                ttAdConfigBuilder.setGDPR(0);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 允许出售数据");
                break;
            case 2:
                ttAdConfigBuilder.setGDPR(1);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 限制出售数据");
                break;
            case 0:
                ttAdConfigBuilder.setGDPR(0);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 默认处理");
                break;
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("no-bidding");
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()){
            return null;
        }
        return null;
    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    /**
     * Lifecycle callbacks registered in init; each body here is empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
