/*
 * Subclasses wrap one platform's ad for a PlatformAdSpace entry. They implement load, display,
 * isLoaded and isValid, and report through the onPlatform methods, which forward to
 * AdListenerManager. Callers should use load(adSpaceId) rather than load(), so the entry gets the
 * space's load id and currentAdSpaceId is set. isDisplaying is set by show and cleared by
 * hideBanner, close or a failed display. Each instance registers for app lifecycle callbacks when
 * it is constructed; the handlers here do nothing unless a subclass overrides them.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.utils.LogUtil;

/**
 * Base of every platform ad: one platform entry's ad, which loads for the ad space that asked
 * last and hands the platform's events on to AdListenerManager.
 */
public abstract class PlatformBaseAd implements ForadsApplication.LifecycleCallback {

    protected PlatformAdSpace ad;
    /** The ad space that loaded this ad last; every callback carries it. */
    protected String currentAdSpaceId;
    /**
     * volatile so that a change made on one thread is seen on the others.
     */
    protected volatile boolean isDisplaying;

    public PlatformBaseAd(PlatformAdSpace ad) {
        this.ad = ad;
        // Registered in the constructor, so every ad created gets lifecycle events from its start.
        ForadsApplication.getInstance().addLifecycleCallback(this);
    }

    public abstract boolean isLoaded();

    public abstract boolean isValid();

    public abstract void load();

    protected abstract void display(Activity activity);

    /**
     * If the pool no longer has the space, the entry keeps its previous load id, but the load
     * still runs.
     */
    public void load(String adSpaceId) {
        currentAdSpaceId = adSpaceId;
        AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace != null) {
            ad.setLoadId(adSpace.getLoadId());
        }
        load();
    }

    /** Marks the ad as on display, then shows it. */
    public void show(Activity activity) {
        // Set before display so callbacks that display fires at once already see the ad as on
        // display.
        isDisplaying = true;
        display(activity);
    }

    /**
     * Only clears the flag; removing the banner view is up to subclasses that override this.
     */
    public void hideBanner() {
        isDisplaying = false;
    }

    public PlatformAdSpace getAd() {
        return ad;
    }

    public String getCurrentAdSpaceId() {
        return currentAdSpaceId;
    }

    /** Adds a banner view to the bottom of the activity's content. */
    protected void addView2Content(View view, Activity activity) {
        // A view reused across shows must be detached first, because addView throws
        // IllegalStateException when the child already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The banner keeps its own size and is pinned bottom-centre over the activity's content
        // frame.
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
    }

    /**
     * Only logs the action and the entry; nothing is sent anywhere.
     */
    public static void sendPlatformAction(String action, PlatformAdSpace platformAd) {
        LogUtil.print("PlatformAction: " + action + " " + platformAd);
    }

    public void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace platformAd) {
        AdListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, platformAd);
    }

    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace platformAd, ForError error) {
        AdListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, platformAd, error);
    }

    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platformAd) {
        AdListenerManager.getInstance().onPlatformAdDisplayed(adSpaceId, platformAd);
    }

    /** A failed show ends the display. */
    public void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace platformAd, ForError error) {
        // Cleared before forwarding so listeners see that the ad is no longer on display.
        isDisplaying = false;
        AdListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, platformAd, error);
    }

    public void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platformAd) {
        AdListenerManager.getInstance().onPlatformAdClicked(adSpaceId, platformAd);
    }

    public void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platformAd) {
        // Same as a failed display: the flag is cleared first, then the close is forwarded.
        isDisplaying = false;
        AdListenerManager.getInstance().onPlatformAdClosed(adSpaceId, platformAd);
    }

    public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace platformAd, ForRewardItem rewardItem) {
        AdListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, platformAd, rewardItem);
    }

    @Override
    public void onApplicationResume() {
    }

    @Override
    public void onApplicationPause() {
    }

    @Override
    public void onApplicationExit() {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }
}
