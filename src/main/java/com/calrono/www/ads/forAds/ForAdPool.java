package com.calrono.www.ads.forAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BaseLoadTask;
import com.calrono.www.ads.FanOutLoadTask;
import com.calrono.www.ads.WaterFallLoadTask;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.http.FtThreadPoolUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the configured ad spaces and runs their loads: fan-out where load_type is "1", waterfall
 * otherwise. A banner space keeps one task, registered as a LifecycleCallback so its auto refresh
 * pauses in background.
 */
public class ForAdPool {

    /** Reload after a close or after a display, where next_load asks for it. */
    public static final int ACTION_CLOSE_LOAD = 2001;
    public static final int ACTION_DISPLAY_LOAD = 2002;

    private final ConcurrentHashMap<String, AdSpace> adSpacePool = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, BaseLoadTask> bannerLoadTasks = new ConcurrentHashMap<>();

    private static class ForAdPoolHolder {
        private static final ForAdPool INSTANCE = new ForAdPool();
    }

    public static ForAdPool getInstance() {
        return ForAdPoolHolder.INSTANCE;
    }

    public void addAdSpace(AdSpace adSpace) {
        adSpacePool.put(adSpace.getId(), adSpace);
    }

    public AdSpace getAdSpaceById(String adSpaceId) {
        return adSpaceId == null ? null : adSpacePool.get(adSpaceId);
    }

    public Map<String, AdSpace> getAdSpacePool() {
        return adSpacePool;
    }

    /** The platform entry on display in an ad space that is on display, or null. */
    public PlatformAdSpace getDisplayedAd() {
        for (AdSpace adSpace : adSpacePool.values()) {
            PlatformAdSpace platform = adSpace.getPlatformAdByState(PlatformAdState.DISPLAYED);
            if (adSpace.isDisplaying() && platform != null) {
                return platform;
            }
        }
        return null;
    }

    /** Runs the ad space's load task with a new load id on the thread pool. */
    public void load(String adSpaceId, int action) {
        AdSpace adSpace = getAdSpaceById(adSpaceId);
        if (adSpace == null) {
            LogUtil.sendMessageReceiver("广告位不存在: " + adSpaceId);
            return;
        }
        BaseLoadTask task = bannerLoadTasks.get(adSpaceId);
        if (task == null) {
            task = "1".equals(adSpace.getLoad_type()) ? new FanOutLoadTask(adSpace, action) : new WaterFallLoadTask(adSpace, action);
            if (AdType.BANNERAD.getId().equals(adSpace.getAd_type())) {
                bannerLoadTasks.put(adSpaceId, task);
                ForadsApplication.getInstance().addLifecycleCallback(task);
            }
        }
        task.setAction(action);
        FtThreadPoolUtils.execute(task.setLoadId(UUID.randomUUID().toString()));
    }

    /** A banner still on display is refreshed by its task, not reloaded on close. */
    public void loadOnClose(String adSpaceId) {
        AdSpace adSpace = getAdSpaceById(adSpaceId);
        if (adSpace != null && !adSpace.isDisplaying()) {
            load(adSpaceId, ACTION_CLOSE_LOAD);
        }
    }

    /** After a failed display, or after a display where next_load is "0". */
    public void loadOnDisplay(String adSpaceId, boolean isDisplayFailed) {
        AdSpace adSpace = getAdSpaceById(adSpaceId);
        if (adSpace != null && (isDisplayFailed || BaseLoadTask.DISPLAY_LOAD_TAG.equals(adSpace.getNext_load()))) {
            load(adSpaceId, ACTION_DISPLAY_LOAD);
        }
    }
}
