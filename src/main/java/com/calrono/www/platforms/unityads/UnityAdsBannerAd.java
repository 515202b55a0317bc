/*
 * Shows a Unity Ads banner at bottom center inside the activity's content. load() waits for the
 * SDK to initialize, then on the UI thread drops any earlier banner and asks UnityBanners for a
 * new one with this object as listener. onUnityBannerLoaded stores the returned view hidden, and
 * display() attaches it and makes it visible. hideBanner() and onApplicationExit() hide the view,
 * report a close if it was visible, and destroy the banner. Displayed and closed events are sent
 * off the UI thread through FtThreadPoolUtils.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.http.FtThreadPoolUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import org.json.JSONObject;

public class UnityAdsBannerAd extends PlatformBaseAd implements IUnityBannerListener {

    /**
     * Holds the SDK's banner view from load to teardown; null means no banner, and isLoaded()
     * depends on this field alone.
     */
    private  View bannerView;

    public UnityAdsBannerAd(PlatformAdSpace space) {
        super(space);
    }

    @Override
    public boolean isLoaded() {
        return bannerView != null;
    }

    @Override
    public boolean isValid() {
        // Reports valid at all times, even when no banner is loaded.
        return true;
    }

    @Override
    public void load() {
        // Wait briefly for the Unity Ads SDK to finish initializing
        final int maxCount = 5;
        // Polls at most 5 times, 500 ms apart, blocking the calling thread for up to about 2.5 s.
        // It then goes on whether or not the SDK has initialized; an interrupt is printed and
        // polling continues.
        int count = 0;
        while (!UnityAds.isInitialized() && count < maxCount){
            LogUtil.print(getClass().getSimpleName() + ">> initializing, wait ...");
            count ++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print(getClass().getSimpleName() + ">> init finished");
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An earlier banner is torn down before a new one is requested.
                if (bannerView != null) {
                    onApplicationExit();
                }
                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                // The listener is set on the UnityBanners class as a whole, so the banner loading
                // takes it over.
                UnityBanners.setBannerListener(UnityAdsBannerAd.this);
                UnityBanners.loadBanner(ApplicationContext.getActivity(), ad.getPos_id());
                LogUtil.print(UnityAdsBannerAd.this.getClass().getSimpleName() + ">> banner.load() start");
            }
        });
    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a loaded banner that is not yet visible is attached, so repeated display
                // calls neither add the view twice nor report it twice.
                if (isLoaded() && bannerView != null && bannerView.getVisibility() != View.VISIBLE){
                    addView2Content(bannerView, activity);
                    bannerView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + bannerView.isActivated());
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdDisplayed(currentAdSpaceId, ad);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // The banner is destroyed as well as hidden, so showing it again needs a new load().
        onApplicationExit();
    }

    @Override
    public void onApplicationExit() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null){
                    // A close is reported only if the view was visible; a banner that was loaded
                    // but never shown is destroyed without an event.
                    if (bannerView.getVisibility() == View.VISIBLE) {
                        bannerView.setVisibility(View.GONE);

                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId, ad);
                            }
                        });
                    }
                    UnityBanners.destroy();
                    // Clearing the view turns isLoaded() false.
                    bannerView = null;
                }
            }
        });
    }

    @Override
    public void onUnityBannerLoaded(String placementId, View view) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerLoaded");
        // The view is stored before the loaded event, so isLoaded() is true when the load task
        // hears of it. The new view starts hidden.
        bannerView = view;
        bannerView.setVisibility(View.GONE);
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerUnloaded");
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("code", "1");
            jsonObject.put("message", "Unity Banner no fill");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // An unload is reported as a load failure with PLATFORM_INTERNAL_ERROR and the code given
        // as the string "1".
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onUnityBannerShow(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerShow");
    }

    @Override
    public void onUnityBannerClick(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerClick");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onUnityBannerHide(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerHide");
    }

    @Override
    public void onUnityBannerError(String message) {

    }
}
