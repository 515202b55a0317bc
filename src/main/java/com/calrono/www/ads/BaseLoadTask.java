/*
 * Drives one ad space's load across its list of platform entries, leaving the order of attempts to
 * subclasses that call load(index) and react to the per-entry callbacks this task receives as a
 * PlatformAdListener. For each entry, load(index) registers the task as listener, reports unusable
 * non-null entries as load failures, and takes the platform ad from the shared pool or creates and
 * pools it under a lock held across all tasks before starting the platform load. finish() ends a
 * run once: it drops the task's listeners, reports success if any entry is available and failure
 * otherwise, may display the ad depending on the action, and schedules banner auto refresh. Auto
 * refresh runs on one handler thread shared by all tasks and reruns the task after the configured
 * delay, while application pause and resume remove and restore the pending refresh.
 */
package com.calrono.www.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLoadTask implements PlatformAdListener, ForadsApplication.LifecycleCallback, Runnable {

    public static final String CLOSE_LOAD_TAG = "1";
    public static final String DISPLAY_LOAD_TAG = "0";
    public static final String START_LOAD_TAG = "2";


    /**
     * Entry most recently picked by load(int); when loads run side by side it holds only the last
     * one, and WaterFallLoadTask compares callbacks against it. It keeps the config entry even
     * when the list slot is swapped for a pooled entry.
     */
    protected PlatformAdSpace pAdSpace;

    /**
     * Failures seen in the current run; subclasses increment it and isAllPlatformFinished()
     * compares it with the number of entries.
     */
    protected int loadCount = 0;

    /**
     * Leaves mAdSpace, action and TAG unset, so any method that reads mAdSpace throws on an
     * instance built this way.
     */
    protected BaseLoadTask() {}

    public BaseLoadTask(AdSpace adSpace, int action) {
        // Taken from the runtime class, e.g. "WaterFallLoadTask", and used in the request-mode log
        // lines.
        TAG = getClass().getSimpleName();
        this.mAdSpace = adSpace;
        this.action = action;
    }

    AdSpace mAdSpace;
    /**
     * Decides what happens after the pick: the start-load action may skip the platform load
     * without preload, and 2006 and 2007 may display the ad in finish().
     */
    int action;

    public String TAG;

    /**
     * Volatile so a callback thread sees the value that run() reset on another thread.
     */
    private volatile boolean isFinished;

    /**
     * Each run starts its failure count again and may finish once.
     */
    @Override
    public void run() {
        loadCount = 0;
        isFinished = false;
        // loadStart() here and loadEnd() in finish() bracket each run on the ad space.
        mAdSpace.loadStart();
    }

    public int getAction() {
        return action;
    }

    /**
     * The refresh handler sets 2007 before it reruns the task, and the value stays for later runs.
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Only the log line is guarded: an exception while building it, such as ad.getAd() returning
     * null, is printed and the platform load still starts. Callers here pass the ad space id as
     * loadId.
     */
    private void load(PlatformBaseAd ad, String loadId) {

        try {
            LogUtil.sendMessageReceiver("开始load...\n执行方式: " + getClass().getSimpleName()
                    + "\n广告位: " + mAdSpace.getId()
                    + "\n渠道广告位: " + ad.getAd().getPos_id()
                    + "\n渠道: " + ad.getAd().getPlatform()
                    + "\n广告位类型: " + ad.getAd().getAdType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ad.load(loadId);
    }

    private boolean isHandlerPause = false;

    /**
     * An index past the end, or an empty or null list, ends the task through finish(). Null
     * entries are skipped straight to index + 1 and send no failure callback. IRONSOURCE entries
     * with two or more show failures report a load failure to this task.
     */
    protected void load(int index) {

        // Set on every call, including the recursive call for a null entry; finish() clears it.
        mAdSpace.setIsloading(true);
        // Example: with 3 entries, load(3) finishes the run instead of reading past the list.
        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty() || index >= mAdSpace.getPlatforms().size()) {

            finish();

        } else {
            pAdSpace = mAdSpace.getPlatforms().get(index);

            if (pAdSpace == null) {
                load(index + 1);
                return;
            }

            // Keyed by pos id and ad type, and added before the skip checks, so even a skipped
            // entry leaves a registration that finish() removes.
            AdListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getPos_id(), pAdSpace.getAdType(), this);

            //ironsource展示失败两次及以上时，跳过该渠道。
            if(pAdSpace.getPlatform() == Platform.IRONSOURCE && pAdSpace.getShowFailNum() >= 2){
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_IS_NOT_ENABLE);
                return;
            }

            //没有平台信息，则跳过
            if (pAdSpace.getPlatform() == null) {
                LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n" +
                        "第--" + (index + 1) + "--个广告\n" +
                        "流量平台ID: " + pAdSpace.getId() + "\n" +
                        "流量平台广告位: " + pAdSpace.getPos_id() + "\n" +
                        "不支持的流量平台,跳过load\n");
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_UNKOWN);
                return;
            }
            //非banner广告在展示中时，跳过load。
            if(!AdType.BANNERAD.getId().equalsIgnoreCase(mAdSpace.getAd_type()) && pAdSpace.getState() == PlatformAdState.DISPLAYED){
                LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n" +
                        "第--" + (index + 1) + "--个广告\n" +
                        "流量平台: " + pAdSpace.getPlatform() + "\n" +
                        "流量平台广告位: " + pAdSpace.getPos_id() + "\n" +
                        "正在展示中,跳过load\n");
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_IS_DISPLAYING);
                return;
            }

            LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n" +
                    "请求方式: " + TAG + "\n" +
                    "执行第--" + (index + 1) + "--个广告\n" +
                    "流量平台: " + pAdSpace.getPlatform() + "\n" +
                    "流量平台广告位: " + pAdSpace.getPos_id());

            // Both isSDKValid() and isEnable() must hold; otherwise the entry is reported as not
            // enabled in the else branch.
            if (pAdSpace.getPlatform() != null && pAdSpace.getPlatform().isSDKValid() && pAdSpace.getPlatform().isEnable()) {
                String isPreload = mAdSpace.getPre_load();

                //若该广告正在被创建，则稍等片刻。
                int count = 0;
                // Waits at most about 1000 ms: two 500 ms sleeps, then it gives up on the third
                // check and goes on to the locked lookup below. The calling thread blocks while
                // waiting.
                while (inProcessingPlatformPosIds.contains(pAdSpace.getPos_id())) {
                    LogUtil.sendMessageReceiver("正在创建此广告：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id()  + "\n等待创建广告...");
                    if (++count >= 3) {
                        LogUtil.sendMessageReceiver("不再等待：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id() + "\n创建广告...");
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //如果广告池里有该广告，就替换platforms中对应的渠道广告位。
                PlatformBaseAd ad;
                // The lookup and the creation run under one lock, so tasks on other threads never
                // both create an ad for the same pos id.
                synchronized (inProcessingPlatformPosIds) {
                    // The lookup key is pos id, ad type and platform, while addAd2Pool below
                    // stores by pos id and ad type.
                    ad = PlatformAdPool.getInstance().getAdByPlatFormPosId(pAdSpace.getPos_id(), pAdSpace.getAdType(), pAdSpace.getPlatform());
                    if (ad != null) {
                        // Swaps the list slot for the pooled ad's own entry, so the availability
                        // scan in finish() reads the pooled ad's state; pAdSpace still refers to
                        // the replaced entry.
                        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAdSpace), ad.getAd());
                    } else {
                        //广告池里没有该渠道广告时，创建广告并加入广告池。

                        inProcessingPlatformPosIds.add(pAdSpace.getPos_id());

                        LogUtil.sendMessageReceiver("广告池不存在此广告：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id() + "\n创建广告...");
                        IPlatformManagerApi platFormManagerByPlatForm = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());
                        // The pos id is released before each failure return below, so other tasks
                        // waiting on it can go on to the lookup.
                        if (platFormManagerByPlatForm == null) {
                            LogUtil.sendMessageReceiver(
                                    "无效渠道: " + "\n"
                                            + "广告位: " + mAdSpace.getId() + "\n"
                                            + "渠道广告位: " + pAdSpace.getPos_id() + "\n"
                                            + "渠道ID: " + pAdSpace.getId() + "\n"
                                            + "广告位类型: " + pAdSpace.getAdType() + "\n");

                            inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
                            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_UNKOWN);
                            return;
                        }
                        ad = platFormManagerByPlatForm.createAd(pAdSpace);

                        if (ad == null) {
                            inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
                            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.GET_PLATFORM_AD_ERROR);
                            return;
                        }

                        // The ad enters the pool before its pos id is released, and both happen
                        // under the lock, so a task that stops waiting finds it in the pool
                        // instead of creating a second one.
                        PlatformAdPool.getInstance().addAd2Pool(pAdSpace.getPos_id(), pAdSpace.getAdType(), ad);
                        inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());

                        LogUtil.sendMessageReceiver("广告创建已完成：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id());
                    }
                }

                //预加载，只在任务为开始load时。
                if (action == FORADSSDKLogical.ACTION_START_LOAD) {
                    // Action 2000 loads only when pre_load is "1", and otherwise stops listening to
                    // the entry. Every other action always loads.
                    if ("1".equals(isPreload)) {
                        load(ad, mAdSpace.getId());
                    } else {
                        AdListenerManager.getInstance().removePlatFormListener(pAdSpace.getPos_id(), pAdSpace.getAdType(), this);
                    }
                } else {
                    load(ad, mAdSpace.getId());
                }
            } else {
                LogUtil.sendMessageReceiver("流量平台不可用：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id());
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_IS_NOT_ENABLE);
            }

        }
    }

    /**
     * Pos ids whose ads are being created, shared by all tasks; the list is also the lock for the
     * pool lookup and creation in load(int), and ids are added and removed only inside that lock.
     */
    public static final CopyOnWriteArrayList inProcessingPlatformPosIds = new CopyOnWriteArrayList();

    protected void finish() {
        // Later calls in the same run return here, e.g. a second success under FanOutLoadTask or a
        // failure arriving after a success.
        if (isFinished) return;
        isFinished = true;

        // Must come before reporting, since it also removes this task's listener from every entry.
        PlatformAdSpace successPlatformPid = getSuccessPlatformAndDeleteListener();
        String finishMsg;
        mAdSpace.loadEnd();
        if (successPlatformPid != null) {
            AdListenerManager.getInstance().onAdLoaded(mAdSpace);
            finishMsg = "广告加载成功";
        } else {
            AdListenerManager.getInstance().onAdFailedToLoad(mAdSpace, ForError.ALL_PLATFORM_AD_FAIL_ERROR);
            finishMsg = "广告加载失败";
        }
        // Cleared only after the result callbacks, so they still see the space as loading.
        mAdSpace.setIsloading(false);

        try {
            LogUtil.sendMessageReceiver(
                    "事件: finish -> " + finishMsg + "\n" +
                            "请求方式: " + TAG + "\n" +
                            "广告位: " + mAdSpace.getId());
        } catch (Exception e) {
        }

        // Action 2006 displays whatever the result; 2007, the refresh action, displays only while
        // the space is still displaying. The activity is looked up by ad space id.
        if (action == 2006) {
            mAdSpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdSpace.getId()));

        } else if (action == 2007 && mAdSpace.isDisplaying()) {
            mAdSpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdSpace.getId()));
        }

        //开启banner自动刷新
        startAutoRefresh();
    }

    protected boolean isAllPlatformFinished() {
        // Example: with 3 entries the count goes 1, 2, 3, and only the third failure makes 3 >= 3
        // true.
        if (loadCount >= mAdSpace.getPlatforms().size()) {
            LogUtil.sendMessageReceiver(TAG + mAdSpace.getId()+ " All platform ad was loaded.");
            return true;
        }
        return false;
    }

    /**
     * Returns the first available entry in list order, or null. The task stops listening to
     * every entry.
     */
    private PlatformAdSpace getSuccessPlatformAndDeleteListener() {
        try {
            PlatformAdSpace successPlatformAdSpace = null;
            if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
                return successPlatformAdSpace;
            }
            for (PlatformAdSpace platformAdSpace : mAdSpace.getPlatforms()) {
                AdListenerManager.getInstance().removePlatFormListener(platformAdSpace.getPos_id(), platformAdSpace.getAdType(), this);
                if (successPlatformAdSpace == null && platformAdSpace.isAvailable()) {
                    successPlatformAdSpace = platformAdSpace;
                }
            }
            return successPlatformAdSpace;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * One handler thread carries every task's banner refresh messages; it is started on first use.
     */
    private static final HandlerThread bannerRefreshThread = new HandlerThread("ft-refresh-banner");
    /**
     * Created lazily per task and bound to the shared thread's looper.
     */
    private AutoRefreshHandler autoRefreshHandler;
    /**
     * Holds the task weakly, so queued refresh messages do not keep it alive; once the task is
     * collected a message does nothing and the refresh loop ends.
     */
    private static class AutoRefreshHandler extends Handler{
        public static int WHAT_REFRESH_BANNER = 100;

        private final WeakReference<BaseLoadTask> mTarget;
        public AutoRefreshHandler(BaseLoadTask task, Looper looper) {
            super(looper);
            mTarget = new WeakReference<BaseLoadTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseLoadTask loadTask = mTarget.get();
            if (loadTask != null) {
                // Runs on the refresh thread and starts the reload there; that run's finish()
                // calls startAutoRefresh() again. Example with a 30000 ms refresh time: finish, 30
                // s wait, reload, finish, another 30 s wait.
                if (loadTask.mAdSpace.isDisplaying()) {
                    LogUtil.sendMessageReceiver("Banner自动刷新: \n广告位: " + loadTask.mAdSpace.getId());
                    loadTask.setAction(2007);
                    loadTask.run();
                } else {
                    LogUtil.sendMessageReceiver("Banner自动刷新: \n广告位: " + loadTask.mAdSpace.getId() + "\nBanner已隐藏，不刷新");
                    // A hidden banner is not reloaded; the check just repeats after another full
                    // interval.
                    sendEmptyMessageDelayed(WHAT_REFRESH_BANNER, loadTask.mAdSpace.getAutoRefreshBannerTime());
                }
            }
        }
    }

    // 开启banner自动刷新
    public void startAutoRefresh() {
        if (AdType.BANNERAD.getId().equalsIgnoreCase(mAdSpace.getAd_type()) && mAdSpace.isAutoRefreshBanner()) {

            if (autoRefreshHandler == null) {
                // 刷新线程为所有任务共用，只启动一次
                synchronized (bannerRefreshThread) {
                    // Thread.start() throws on a thread that has already started, so the state
                    // check stays inside the lock.
                    if (bannerRefreshThread.getState() == Thread.State.NEW) {
                        bannerRefreshThread.start();
                    }
                }
                // getLooper() blocks until the started thread has prepared its looper.
                autoRefreshHandler = new AutoRefreshHandler(this, bannerRefreshThread.getLooper());
            }

            // At most one pending refresh per task: a finish() while one is queued keeps the
            // earlier timer.
            if (!autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
                autoRefreshHandler.sendEmptyMessageDelayed(AutoRefreshHandler.WHAT_REFRESH_BANNER, mAdSpace.getAutoRefreshBannerTime());
            }

        }

    }

    @Override
    public void onApplicationPause() {
        // Records that a pending refresh was removed, so resume restarts only those. A second
        // pause keeps the record.
        if (autoRefreshHandler != null && autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
            autoRefreshHandler.removeMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER);
            isHandlerPause = true;
        }
    }

    @Override
    public void onApplicationResume() {
        //仅在暂停时移除过刷新消息的情况下恢复自动刷新。
        if (!isHandlerPause) return;
        // Restarts with a full interval, since the time left at pause is not kept;
        // startAutoRefresh() checks the banner settings again.
        isHandlerPause = false;
        startAutoRefresh();
    }

    @Override
    public void onApplicationExit() {}

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platform) {}
    @Override
    public void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace platform, ForError error) {}
    @Override
    public void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platform) {}
    @Override
    public void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platform) {}
    @Override
    public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace adSpace, ForRewardItem reward) {}

    public BaseLoadTask setLoadId(String loadId) {
        // Returns this for chaining; load(int) passes the ad space id to the platform load, not
        // this value.
        mAdSpace.setLoadId(loadId);
        return this;
    }

}
