/*
 * Requests every platform entry of the ad space at once and ends the run at the first successful
 * load, or once there have been as many failures as entries.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;

/**
 * 流量平台并发拉取
 */
public class FanOutLoadTask extends BaseLoadTask {
    private static final String TAG = "FanOutLoad";

    private FanOutLoadTask() {}

    public FanOutLoadTask(AdSpace adSpace, int action) {
        super(adSpace, action);
    }

    @Override
    public synchronized void run() {
        super.run();

        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
            finish();
            return;
        }

        // An exception in one load(i) ends the loop, so later entries are not requested in that
        // run.
        try {
            for (int i=0; i < mAdSpace.getPlatforms().size(); i++) {
                load(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace pAd, ForError error) {
        loadCount ++;
        // Example with 3 entries: the third failure makes loadCount 3 and finishes with a failure
        // result, before this entry is stored back.
        if(isAllPlatformFinished()){
            finish();
        }
        //保存pAd数据
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAd), pAd);
    }

    @Override
    public void onPlatformAdLoaded(String pId, PlatformAdSpace pAd) {
        //保存数据
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAd), pAd);
        //本次请求广告结束
        finish();
    }
}
