/*
 * Uses the same spot-based flow as the Fyber interstitial, but for rewarded video. load creates a
 * spot with a full-screen video controller and requests an ad. display attaches both the events
 * listener and the rewarded listener before showing. onAdRewarded builds a ForRewardItem and
 * reports the earned reward, while dismissal separately reports a close. mSpot is shared by all of
 * these, and once it is freed on activity destroy, isLoaded stays false until the next load.
 */
package com.calrono.www.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberRewardedAd extends PlatformBaseAd implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener {
	/**
	 * Created fresh on each load, after the previous one is destroyed; destroyed and set to null
	 * whenever any activity is destroyed.
	 */
	private InneractiveAdSpot mSpot;

	public FyberRewardedAd(PlatformAdSpace adParams) {
		super(adParams);
	}

	@Override
	public void load() {
		LogUtil.print(getClass().getSimpleName() + " load start");
		if (mSpot != null){
			mSpot.destroy();
		}
		// Every load gets a new spot; the previous one was destroyed just above.
		mSpot = InneractiveAdSpotManager.get().createSpot();
		InneractiveFullscreenUnitController fullscreenUnitController  = new InneractiveFullscreenUnitController();
		fullscreenUnitController.addContentController(new InneractiveFullscreenVideoContentController());
		mSpot.addUnitController(fullscreenUnitController);
		InneractiveAdRequest request = new InneractiveAdRequest(ad.getPos_id());
		// The request listener must be registered before requestAd so that load success or failure
		// reaches this object.
		mSpot.setRequestListener(this);
		mSpot.requestAd(request);
	}

	@Override
	protected void display(Activity activity) {
		if (mSpot != null && mSpot.isReady()){
			InneractiveFullscreenUnitController fullscreenUnitController = (InneractiveFullscreenUnitController)mSpot.getSelectedUnitController();

			fullscreenUnitController.setEventsListener(this);
			// The rewarded listener is registered only here, so onAdRewarded fires only for ads
			// shown through display.
			fullscreenUnitController.setRewardedListener(this);

			// A null activity argument falls back to ApplicationContext's current activity.
			fullscreenUnitController.show(activity != null ? activity : ApplicationContext.getActivity());
		}else{
			// Reached when no spot exists or the spot is not ready yet.
			onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
		}

	}

	@Override
	public boolean isLoaded() {
		if (mSpot != null && mSpot.isReady()){
			return true;
		}

		return false;
	}

	@Override
	public boolean isValid(){
		// Readiness is the only validity test; no expiry is checked.
		return isLoaded();
	}

	@Override
	public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
		onPlatformAdLoaded(currentAdSpaceId, ad);
	}

	@Override
	public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The SDK error code is stored under "message" rather than as a separate code.
			jsonObject.put("message", inneractiveErrorCode);
		}catch (Exception e){
			e.printStackTrace();
		}
		onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
	}

	@Override
	public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdImpression()");
		onPlatformAdDisplayed(currentAdSpaceId, ad);
	}

	@Override
	public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdClicked()");
		onPlatformAdClicked(currentAdSpaceId, ad);
	}

	@Override
	public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdWillOpenExternalApp()");
	}

	@Override
	public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
		LogUtil.print("onAdEnteredErrorState()");

		LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + adDisplayError.getMessage());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", adDisplayError.getMessage());
		}catch (Exception e){
			e.printStackTrace();
		}
		// Display-time errors become display failures wrapped in PLATFORM_INTERNAL_ERROR.
		onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
	}

	@Override
	public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdWillCloseInternalBrowser()");
	}

	@Override
	public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdDismissed()");
		// The close is reported whether or not a reward was earned.
		onPlatformAdClosed(currentAdSpaceId, ad);
	}

	@Override
	public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdRewarded()");

		// The item ties this library's ad-space id to the platform name and the platform placement
		// id, which is the same set of fields the Facebook wrapper fills.
		ForRewardItem item = new ForRewardItem();
		item.setForPosId(currentAdSpaceId);
		item.setPlatform(ad.getPlatform().toString());
		item.setPlatformPosId(ad.getPos_id());
		onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		// Base cleanup runs first; after the spot is released, a new load is needed before display
		// can succeed.
		super.onActivityDestroy(activity);
		if (mSpot != null){
			mSpot.destroy();
			mSpot = null;
		}
	}
}
