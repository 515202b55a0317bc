/*
 * Handles SDK startup and the host app's public calls. init must run first: it stores the app key
 * that ForHttpAgency.post adds to every request, fills ApplicationContext, then requests the
 * config asynchronously. Ad spaces are added to ForAdPool and platform managers started only when
 * that response arrives. displayAd records each ad space's activity so a later load can show on
 * it. The consent setters save state in shared preferences, and each manager reads that state back
 * itself.
 */
package com.calrono.www.logical;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.configs.FaqConfigManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.EventForAdListener;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.SharedPreferencesHelper;
import com.ftcomm.www.http.FtRequest;
import com.ftcomm.www.http.FtResponse;
import com.ftcomm.www.http.IFtHttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The SDK's entry points for the host app: start, display, hide a banner, and consent.
 */
public class FORADSSDKLogical {

    /**
     * Action code passed to ForAdPool.load for the preload after the config arrives; displayAd
     * uses 2006 for load-then-show.
     */
    public static final int ACTION_START_LOAD = 2000;

    /**
     * Created on first use with ApplicationContext's application and then cached, so its first use
     * must come after init has set that context.
     */
    private static SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Weak references keyed by ad space id, so a recorded activity can still be garbage-collected
     * after it finishes.
     */
    private final ConcurrentHashMap<String, WeakReference<Activity>> displayActivities = new ConcurrentHashMap<>();
    private volatile String appKey;

    private static class FORADSSDKLogicalHolder {
        private static final FORADSSDKLogical INSTANCE = new FORADSSDKLogical();
    }

    public static FORADSSDKLogical getInstance() {
        return FORADSSDKLogicalHolder.INSTANCE;
    }

    public static synchronized SharedPreferencesHelper getSharedPreferencesHelper() {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper(ApplicationContext.getAppContext(), "calrono_sdk");
        }
        return sharedPreferencesHelper;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The activity the ad space was last displayed on. */
    public Activity getDisplayActivityByPosId(String adSpaceId) {
        // Returns null when the space was never displayed or its activity has been collected.
        WeakReference<Activity> activity = displayActivities.get(adSpaceId);
        return activity == null ? null : activity.get();
    }

    /**
     * Starts the SDK: fills the context, tracks the app's lifecycle, reports events, then reads the
     * config from the server, starts each platform with its init key and the stored consent, and
     * preloads every ad space.
     */
    public void init(Activity activity, String appKey, boolean debug) {
        // Set before the config request below so that request already carries the key.
        this.appKey = appKey;
        ApplicationContext.init(activity, debug);
        // Set before the config arrives, so it means "started", not "configured".
        ApplicationContext.setIsInit(true);
        ForadsApplication.getInstance().init(activity.getApplication());
        AdListenerManager.getInstance().setEventForAdListener(EventForAdListener.getInstance());
        ForHttpAgency.getInstance().getConfig(new IFtHttpCallBack() {
            @Override
            public void onResponse(int flag, FtRequest mRequest, FtResponse mResponse, String errMsg) {
                try {
                    // An empty body or a non-200 status is logged and handling stops. Nothing here
                    // retries the request.
                    if (TextUtils.isEmpty(mResponse.getBody()) || mResponse.getCode() != 200) {
                        LogUtil.sendErrorMessage("config failed: " + mResponse + " " + errMsg);
                        return;
                    }
                    JSONObject config = new JSONObject(mResponse.getBody());
                    // Success is the string "0". optString turns a missing "result" into "", which
                    // also counts as refused.
                    if (!"0".equals(config.optString("result"))) {
                        LogUtil.sendErrorMessage("config refused: " + config);
                        return;
                    }
                    FaqConfigManager.getInstance().setFaqConfig(config.optJSONObject("faq"));
                    // Order is FAQ, then ad spaces, then platforms. A missing "ad_spaces" or
                    // "platforms" array throws into the catch below, and whatever was added before
                    // stays.
                    JSONArray adSpaces = config.getJSONArray("ad_spaces");
                    for (int i = 0; i < adSpaces.length(); i++) {
                        ForAdPool.getInstance().addAdSpace(AdSpace.fromJSON(adSpaces.getJSONObject(i)));
                    }
                    JSONArray platforms = config.getJSONArray("platforms");
                    for (int i = 0; i < platforms.length(); i++) {
                        JSONObject platform = platforms.getJSONObject(i);
                        // "id" is matched by Platform.getPlatformByName (enum name, id or name,
                        // ignoring case). An unknown id, or a manager not in this build, gives
                        // null and the entry is skipped.
                        IPlatformManagerApi manager = PlatformManagerFactory.getInstance()
                                .getPlatFormManagerByPlatForm(Platform.getPlatformByName(platform.optString("id")));
                        if (manager != null) {
                            // The init key comes first because isEnable checks it. Consent is
                            // applied before init so IronSource receives it before starting;
                            // Facebook's setCcpaState returns early until its SDK is up, then
                            // applies consent from onInitialized.
                            manager.setInitKey(platform.optString("init_key"));
                            manager.setCcpaState();
                            manager.setGdprState();
                            manager.init();
                        }
                    }
                    // Preloads every pooled ad space once the platform managers have been started.
                    for (String adSpaceId : ForAdPool.getInstance().getAdSpacePool().keySet()) {
                        ForAdPool.getInstance().load(adSpaceId, ACTION_START_LOAD);
                    }
                } catch (Exception e) {
                    LogUtil.sendErrorMessage("config unreadable: " + e);
                }
            }
        });
    }

    /**
     * Shows the ad space on the activity. With no ad ready it loads with action 2006, whose
     * finish() displays it on this activity. An id the pool lacks fails with AD_CAN_NOT_FIND.
     */
    public void displayAd(Activity activity, String adSpaceId) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace == null) {
            // For an unknown id, a new AdSpace is built from that id so the failure callback can
            // still name the space.
            AdListenerManager.getInstance().onAdFailedToDisplay(new AdSpace(adSpaceId), ForError.AD_CAN_NOT_FIND);
            return;
        }
        // Recorded before both branches, so a load with action 2006 can later find this activity
        // through getDisplayActivityByPosId.
        displayActivities.put(adSpaceId, new WeakReference<>(activity));
        if (adSpace.getAvailablePlatformAd() != null) {
            adSpace.displayAd(activity);
        } else {
            ForAdPool.getInstance().load(adSpaceId, 2006);
        }
    }

    /**
     * Unknown ids are ignored without any callback.
     */
    public void hideBanner(String adSpaceId) {
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace != null) {
            adSpace.hideBanner();
        }
    }

    /** Stores the CCPA state (0 default, 1 allow, 2 restrict data sale) and applies it to every platform. */
    public void setCcpaState(int state) {
        // Saved before applying because each manager reads "gad_rdp" from preferences instead of
        // receiving the value. The state is not range-checked; the Facebook and IronSource
        // managers treat any value other than 1 or 2 as the SDK default.
        getSharedPreferencesHelper().put("gad_rdp", state);
        forEachManager(IPlatformManagerApi::setCcpaState);
    }

    /** Stores the GDPR state (0 default, 1 consent, 2 no consent) and applies it to every platform. */
    public void setGdprState(int state) {
        // Same pattern as CCPA with the "gdpr_state" key. For example, state 1 leads IronSource to
        // call setConsent(true).
        getSharedPreferencesHelper().put("gdpr_state", state);
        forEachManager(IPlatformManagerApi::setGdprState);
    }

    /**
     * Walks every Platform value and skips those with no manager in this build. The first call per
     * platform may load that manager by reflection.
     */
    private static void forEachManager(Consumer<IPlatformManagerApi> action) {
        for (Platform platform : Platform.values()) {
            IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(platform);
            if (manager != null) {
                action.accept(manager);
            }
        }
    }
}
