/*
 * Wraps a Unity Ads placement as an interstitial. load() requests the ad with a listener that sets
 * the isLoad flag and raises loaded or failed events. display() shows it with a listener that maps
 * start, click, completion and failure to framework events. isLoad is cleared at each load and
 * each show, so one successful load allows one show. Show callbacks are forwarded only when their
 * placement id matches the ad's position id, ignoring case.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsInterstitialAd extends PlatformBaseAd{

    private MyShowListener myShowListener = new MyShowListener();
    private MyLoadListener myLoadListener = new MyLoadListener();
    /**
     * True only from a load-success callback until the next load() or display().
     */
    boolean isLoad = false;

    public UnityAdsInterstitialAd(PlatformAdSpace space) {
        super(space);
    }

    @Override
    public boolean isLoaded() {
        // Also false while the base class marks the ad as displaying.
        return isLoad && !isDisplaying;

    }

    @Override
    public void load() {
        // Cleared before the request so that an earlier success cannot make the ad look ready
        // while the new load is running.
        isLoad = false;
        UnityAds.load(ad.getPos_id(), myLoadListener);
    }

    @Override
    public void display(Activity activity) {
        try {
            // display() does not check isLoad itself; clearing it here makes isLoaded() false for
            // the rest of this show.
            isLoad = false;
            // Shows on the given activity, or on the app's current one when none is given.
            UnityAds.show(activity != null ? activity : ApplicationContext.getActivity(),ad.getPos_id(),myShowListener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean isValid() {
        return true;
    }

     /**
      * A non-static inner class, so it reads the enclosing ad's ad and currentAdSpaceId.
      */
     class MyShowListener implements IUnityAdsShowListener {

        //广告展示失败
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowFailure：placementId=" + message);
            try {
                if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                    // The failure carries code -1 and the error enum's text; a JSONException is
                    // printed and no event is raised.
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(new JSONObject().put("code",-1).put("message",error.toString())));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //广告展示
        @Override
        public void onUnityAdsShowStart(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowStart：placementId=" + placementId);
            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            }
        }

        //广告点击
        @Override
        public void onUnityAdsShowClick(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowClick：placementId=" + placementId);
            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                onPlatformAdClicked(currentAdSpaceId, ad);
            }
        }

        //广告展示完成
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsShowComplete：placementId=" + placementId + " | State : " + state);
            if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                // Any completion state counts as a close; no reward is raised here.
                onPlatformAdClosed(currentAdSpaceId, ad);
            }
        }

    }

    class MyLoadListener implements IUnityAdsLoadListener{

        //加载成功
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Set before the loaded event so that isLoaded() is already true when the framework
            // hears of it. Unlike the show listener, the load listener does not compare placement
            // ids.
            isLoad = true;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsAdLoaded：" + placementId);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        // 加载失败
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            isLoad = false;
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsFailedToLoad：" + error+"  "+message );
            JSONObject jsonObject = new JSONObject();
            try
            {
                // The message joins the error and the message text with no separator and has no
                // "code" key.
                jsonObject.put("message", error+message);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }
}
