/*
 * Tries platform entries one at a time: run() requests the first, each failure of the current
 * entry requests the next, and a success or the end of the list finishes the run.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.utils.LogUtil;

public class WaterFallLoadTask extends BaseLoadTask {

    public static final String TAG = "WaterFallLoad";

    public WaterFallLoadTask(AdSpace adSpace, int action) {
        super(adSpace, action);
    }

    @Override
    public synchronized void run() {
        super.run();

        LogUtil.print("Thread-LoadTask: " + Thread.currentThread().getName());

        load(0);

    }

    @Override
    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace platform, ForError error) {
        // Failures of entries other than the one last picked are ignored, so late reports do not
        // advance the chain.
        if(platform.equals(pAdSpace)){

            int index = mAdSpace.getPlatforms().indexOf(platform);
            //不自动刷新的banner广告位只请求一条流量平台。
            if(mAdSpace.getAd_type().equals(AdType.BANNERAD.getId()) && !mAdSpace.isAutoRefreshBanner()) {
                finish();
                return;
            }
            //有下一条就尝试，没有就结束。
            if(mAdSpace.getPlatforms().size() < index + 2){
                finish();
            }else {
                load(index + 1);
            }
        }
    }

    @Override
    public void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace platform) {
        // Success is matched by pos id, not by equals as in the failure handler.
        if(platform.getPos_id().equals(pAdSpace.getPos_id())){
            finish();
        }
    }
}
