/*
 * Wraps one Tapjoy placement as an interstitial ad inside the platform ad framework. The
 * constructor points the Tapjoy SDK at the current activity and gets a placement for the ad's
 * position id, with this object as its listener. load() does one of three things: it reports a
 * failure at once, sends the bid payload as auction data, or requests content plainly. The SDK
 * then answers through the TJPlacementListener callbacks, which map onto the base class's loaded,
 * failed, displayed, clicked and closed events. The placement field is shared with the rewarded
 * subclass, which adds video callbacks to it.
 */
package com.calrono.www.platforms.tapjoy;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

public class TapjoyInterstitialAd extends PlatformBaseAd implements TJPlacementListener {

    /**
     * Created once per instance in the constructor and protected so the rewarded subclass can
     * attach its video listener; every use here checks it for null first.
     */
    protected TJPlacement tjPlacement;

    public TapjoyInterstitialAd(PlatformAdSpace adSpace) {
        super(adSpace);

        // The SDK's activity is reset from the app context on each construction, before the
        // placement is obtained.
        Tapjoy.setActivity(ApplicationContext.getActivity());

        tjPlacement = Tapjoy.getPlacement(ad.getPos_id(), this);
    }

    @Override
    public boolean isLoaded() {
        // The base class's isDisplaying flag is checked as well, so an ad already on screen is not
        // reported as loaded again.
        return tjPlacement != null && tjPlacement.isContentReady() && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        // Without a connection or a placement, the load fails at once with PLATFORM_INTERNAL_ERROR
        // and code -1, and the SDK is never asked. If building the JSON throws, the error is only
        // printed and no failure event is raised.
        if (!Tapjoy.isConnected() || tjPlacement == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Tayjoy not connect");
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Bid spaces need their payload passed as auction data before the request; other
            // spaces request content directly. In both cases the result arrives later through the
            // callbacks.
            if (ad instanceof PlatformBidAdSpace) {
                LogUtil.print("Bid 广告：" + ad.getPos_id());
                loadWithBid();
            }else {
                LogUtil.print("非Bid 广告："+ ad.getPos_id());
                tjPlacement.requestContent();
            }
        }
    }

    @Override
    public void display(final Activity activity) {
        try {
            // Showing before content is ready is reported as NO_AD_VALID; exceptions from
            // showContent are only printed, not reported as a display failure.
            if (tjPlacement == null || !tjPlacement.isContentReady()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
                return;
            }
            tjPlacement.showContent();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestSuccess : " + tjPlacement.getName());
        // A successful request with no content is reported as no fill. When content is available
        // nothing is raised here, and the loaded event waits for onContentReady.
        if (!tjPlacement.isContentAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", -1);
                jsonObject.put("message", "Tayjoy no fill");
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.NO_FILL.setPlatformMessage(jsonObject));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        LogUtil.print(getClass().getSimpleName() + ">> onRequestFailure : " + tjPlacement.getName());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", -1);
            jsonObject.put("message", "Tayjoy not connect");
            // Every request failure is reported the same way as the not-connected case, with code
            // -1; the TJError detail is not passed on.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentReady : " + tjPlacement.getName());
        // This is the only place the loaded event is raised for this class.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentShow : " + tjPlacement.getName());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onContentDismiss : " + tjPlacement.getName());
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
        // Purchase requests are only logged.
        LogUtil.print(getClass().getSimpleName() + ">> onPurchaseRequest : " + tjPlacement.getName());

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
        // Reward requests are only logged; the rewarded subclass grants rewards from video
        // completion instead.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardRequest : " + tjPlacement.getName());

    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onClick : " + tjPlacement.getName());
        onPlatformAdClicked(currentAdSpaceId, ad);

    }

    /**
     *  BID获取广告
     */
    private void loadWithBid(){
        //Set up mediation name
        tjPlacement.setMediationName(TapjoyManager.FACEBOOK_MEDIATION);
        //Set the version of your adapter used to get ad content
        tjPlacement.setAdapterVersion("3.0.0");

        HashMap<String, String> auctionData = new HashMap<>();
        try {
            // The payload must be JSON with string keys "id" and "ext_data". If parsing fails or a
            // key is missing, the map keeps whatever was put before the exception, possibly
            // nothing, and the request still goes ahead.
            JSONObject bidPayloadJson = new JSONObject(((PlatformBidAdSpace)ad).getBid_payload());
            String id = bidPayloadJson.getString("id");
            String extData = bidPayloadJson.getString("ext_data");
            auctionData.put("id", id);
            auctionData.put("ext_data", extData);
        }catch (Exception ex) {
            LogUtil.print("Failed to parse json");
            ex.printStackTrace();
        }
        tjPlacement.setAuctionData(auctionData);

        tjPlacement.requestContent();
    }
}
