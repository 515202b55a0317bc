/*
 * Reports each ad's lifecycle to a remote event service through ForEventHttpAgency and writes
 * matching entries to ForAdsLog. One shared instance receives all callbacks. onAdDisplayed stores
 * the display start time in seconds under the ad id, and onAdClosed later removes that entry to
 * send the elapsed time with process code "5". onAdFailedToDisplay may drop the entry so that no
 * duration follows a failed display. Load results, shows, clicks and rewards each send their own
 * event, and most handlers catch and print exceptions instead of passing them to the caller.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.http.LogExt;
import com.calrono.www.logical.ForAdsLog;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EventForAdListener implements ForAdListener {

    private static final String TAG = "EventForAdListener";

    // Display start time in seconds, keyed by ad id
    public static final HashMap<String, Long> adDisplayStartTime = new HashMap<String, Long>();

    private EventForAdListener() {
    }

    /**
     * The JVM initialises this holder class only on the first getInstance call, so creating the
     * single instance is lazy and thread-safe without explicit locking.
     */
    private static class EventForAdListenerHolder {
        private static final EventForAdListener INSTANCE = new EventForAdListener();
    }

    public static final EventForAdListener getInstance() {
        return EventForAdListenerHolder.INSTANCE;
    }

    @Override
    public void onAdClosed(ForAd ad) {
        LogUtil.print(TAG +" >>>> onAdClosed");
        try {
            if(ad != null){
                // Removing rather than reading means a second close for the same id finds nothing
                // and sends no event. Only ads that went through onAdDisplayed report a duration.
                Long startTime = adDisplayStartTime.remove(ad.getId());
                if(startTime != null){
                    // Both times are in whole seconds. For example, a start of 1000 and a clock of
                    // 1012345 ms give 1012 - 1000 = 12 seconds, which is cast to int for the
                    // event.
                    long timeElapsed = System.currentTimeMillis() / 1000 - startTime;
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getId(), "5", "",(int) timeElapsed, ad.getPlatformAdByState(PlatformAdState.CLOSED));
                }
            }

            try {
                // If ad is null, the NullPointerException raised here is caught by the inner
                // handler, so the outer handler never sees it.
                ForAdsLog.i("display", "onAdClosed id："+ad.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToLoad(ForAd ad, ForError error) {
        LogUtil.print(TAG +" >>>> onAdFailedToLoad");

        try {
            // A failed pool lookup or JSON conversion here only skips the log entry.
            String jsonString=ForAdPool.getInstance().getAdSpaceById(ad.getId()).toJSONObject().toString();
            ForAdsLog.i("load", "onAdFailedToLoad id："+jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(ForEventHttpAgency.getInstance() != null) {
            // This call runs outside any try block, so an exception from the pool lookup or a null
            // ad reaches the caller. It sends the platforms of the pool's ad space, not those held
            // by the ad.
            ForEventHttpAgency.getInstance().sendEvent_load(ad.getId(), ForAdPool.getInstance().getAdSpaceById(ad.getId()).getPlatforms());
        }
    }

    @Override
    public void onAdFailedToDisplay(ForAd ad, ForError error) {
        LogUtil.print(TAG +" >>>> onAdFailedToDisplay");

        try {
            if(ad != null){
                LogUtil.print("Action: AdState == " + ad.getAdState());
                // An ad already displaying reports "9" with no platform ad and keeps its start
                // time. Otherwise "7" is sent with the error code and the platform ad in
                // FAILED_TODISPLAY state, and dropping the start time stops a later close from
                // reporting a duration for this failed display.
                if(ad.isDisplaying()){
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getId(), "9", "",0, null);
                }else{
                    adDisplayStartTime.remove(ad.getId());
                    ForEventHttpAgency.getInstance().sendEvent_Process(ad.getId(), "7", "" + error.getCode(), 0, ad.getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY));
                }
            }

            ArrayList<LogExt> forAdsLogs = new ArrayList<LogExt>();
            LogExt logExt = new LogExt();
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("ad",ad.toJSONObject().toString());
            parms.put("error",error.toString());
            logExt.setEvent("onAdFailedToDisplay");
            logExt.setParms(parms);
            forAdsLogs.add(logExt);

            try {
                ForAdsLog.i("display",ad.toJSONObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(ForAd ad) {
        LogUtil.print(TAG +" >>>> onAdDisplayed");

        try {
            if(ad != null){
                // Stored in seconds to match the subtraction in onAdClosed. A repeated display
                // overwrites the earlier start time.
                adDisplayStartTime.put(ad.getId(), System.currentTimeMillis()/1000);
            }

            try {
                ForAdsLog.i("display", "onAdDisplayed id："+ad.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(ForEventHttpAgency.getInstance() != null && ad != null){
                // A show event is sent only when the ad has a platform ad in DISPLAYED state;
                // otherwise nothing is reported.
                PlatformAdSpace currentRequest = ad.getPlatformAdByState(PlatformAdState.DISPLAYED);
                if(currentRequest != null){
                    ForEventHttpAgency.getInstance().sendEvent_show(ad.getId(), currentRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(ForAd ad) {
        LogUtil.print(TAG +" >>>> onAdLoaded");
        // This runs before the try block, so a missing ad space throws to the caller before any
        // load event is sent.
        LogUtil.print("onAdLoaded >>>>>"+ForAdPool.getInstance().getAdSpaceById(ad.getId()).toString());
        try {
            if (ForEventHttpAgency.getInstance() != null) {
                // Unlike onAdFailedToLoad, this reports the platforms held by the ad itself.
                ForEventHttpAgency.getInstance().sendEvent_load(ad.getId(), ad.getPlatforms());
            }
            try {
                ForAdsLog.i("load", "onAdLoaded id："+ad.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(ForAd ad) {
        LogUtil.print(TAG +" >>>> onAdClicked");

        if (ForEventHttpAgency.getInstance() != null) {
            // Not wrapped in a try block, so a null ad or a failure inside the agency reaches the
            // caller, and the log step below is then skipped.
            ForEventHttpAgency.getInstance().sendEvent_click(ad.getId(), ad.getPlatformAdClicked());
        }

        try {
            ForAdsLog.i("display", "onAdClicked id："+ad.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUserEarnedReward(ForRewardItem forRewardItem) {
        LogUtil.print(TAG +" >>>> onUserEarnedReward");
        try {
            if(forRewardItem != null){
                // The platform ad is found by its platform position id, the rewarded ad type and
                // the platform resolved from its name. The event with code "10" is then filed
                // under the reward item's ForAd position id.
                PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(forRewardItem.getPlatformPosId(), AdType.REWARDEDAD, Platform.getPlatformByName(forRewardItem.getPlatform()));
                if(platformAd != null){
                    ForEventHttpAgency.getInstance().sendEvent_Process(forRewardItem.getForPosId(), "10", "", 0, platformAd.getAd());
                }
            }
            // This line runs even when forRewardItem is null; the resulting exception is caught
            // and printed below.
            ForAdsLog.i("display", "onUserEarnedReward id："+forRewardItem.getForPosId()+" | platformPosId："+forRewardItem.getPlatformPosId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
