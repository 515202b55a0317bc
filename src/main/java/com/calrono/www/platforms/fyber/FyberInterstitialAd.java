/*
 * Adapts a Fyber (Inneractive) full-screen video interstitial to PlatformBaseAd. load() builds a
 * new ad spot that holds a full-screen unit controller with a video content controller, then
 * requests an ad for the placement id; the request callbacks report load success or failure.
 * display() works only once the spot is ready: it registers this object as the events listener on
 * the selected controller and shows it. After that, impression, click, error and dismiss callbacks
 * become base-class events. The mSpot field is shared by all of these and is released in
 * onActivityDestroy.
 */
package com.calrono.www.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberInterstitialAd extends PlatformBaseAd implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener{
	/**
	 * Created fresh on each load, after the previous one is destroyed; destroyed and set to null
	 * whenever any activity is destroyed.
	 */
	private InneractiveAdSpot mSpot;

	public FyberInterstitialAd(PlatformAdSpace adParams) {
		super(adParams);
	}

	@Override
	public void load() {
		LogUtil.print(getClass().getSimpleName() + " load start");
		// The old spot is destroyed but not nulled, because createSpot reassigns the field right
		// away.
		if (mSpot != null){
			mSpot.destroy();
		}
		mSpot = InneractiveAdSpotManager.get().createSpot();
		InneractiveFullscreenUnitController fullscreenUnitController  = new InneractiveFullscreenUnitController();
		fullscreenUnitController.addContentController(new InneractiveFullscreenVideoContentController());
		// display later casts getSelectedUnitController() to InneractiveFullscreenUnitController;
		// the cast holds because this full-screen controller is the one added here.
		mSpot.addUnitController(fullscreenUnitController);
		InneractiveAdRequest request = new InneractiveAdRequest(ad.getPos_id());
		// The listener is set before requestAd so that the result callbacks reach this object.
		mSpot.setRequestListener(this);
		mSpot.requestAd(request);
	}

	@Override
	protected void display(Activity activity) {
		if (mSpot != null && mSpot.isReady()){
			InneractiveFullscreenUnitController fullscreenUnitController = (InneractiveFullscreenUnitController)mSpot.getSelectedUnitController();

			// The events listener is attached only at show time, so impression, click and dismiss
			// callbacks arrive only for ads that were shown.
			fullscreenUnitController.setEventsListener(this);

			// If the caller passes a null activity, the activity from ApplicationContext is used
			// instead.
			fullscreenUnitController.show(activity != null ? activity : ApplicationContext.getActivity());
		}else{
			// Reached when there is no spot or the spot is not ready yet.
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
		// There is no separate expiry check; valid simply means the spot is ready.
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
			// The error code object is stored under "message"; unlike the Facebook wrapper, no
			// "code" key is written.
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
		// Errors raised while showing become display failures that carry the SDK message.
		onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
	}

	@Override
	public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdWillCloseInternalBrowser()");
	}

	@Override
	public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
		LogUtil.print("onAdDismissed()");
		// Dismissal is the only path that reports a close for this interstitial.
		onPlatformAdClosed(currentAdSpaceId, ad);
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		// Base cleanup runs first. Once the spot is nulled, isLoaded and isValid return false
		// until load runs again.
		super.onActivityDestroy(activity);
		if (mSpot != null){
			mSpot.destroy();
			mSpot = null;
		}
	}
}
