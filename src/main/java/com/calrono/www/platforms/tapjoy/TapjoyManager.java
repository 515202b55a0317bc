/*
 * A singleton that checks whether the Tapjoy SDK is present, connects it with the configured init
 * key, passes stored privacy choices to it, and supplies bidding data. init() starts an
 * asynchronous connect whose listener records the outcome in Platform.TAPJOY and in the inherited
 * isInit field. The ad classes check Tapjoy.isConnected() themselves before loading. The privacy
 * setters and getSDKVersion test for the SDK class before calling into it.
 */
package com.calrono.www.platforms.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyManager extends BasePlatfromManager {

    /**
     * Set as the mediation name on bid placements by TapjoyInterstitialAd.loadWithBid.
     */
    protected static final String FACEBOOK_MEDIATION = "facebook";


    private TapjoyManager(){
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class TapjoyManagerHolder{
        private static final TapjoyManager INSTANCE = new TapjoyManager();
    }

    public static final TapjoyManager getInstance(){
        return TapjoyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The SDK counts as present when ClazzUtils accepts the Tapjoy class name; supporBidding
        // uses the same test.
        if (ClazzUtils.classIsValid("com.tapjoy.Tapjoy")){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean isEnable() {
        // Enabled only with a non-empty init key; TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(initKey)){
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void init() {
        super.init();

        Hashtable connectFlags = new Hashtable();
        // SDK logging follows the app's debug setting.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", ApplicationContext.isIsDebug());
        Tapjoy.connect(ApplicationContext.getAppContext(), initKey, connectFlags, new TJConnectListener() {

            @Override
            public void onConnectSuccess() {
                Platform.TAPJOY.setInit(true);
                // isInit becomes true on both outcomes, so it marks that the connect attempt
                // finished. Whether it succeeded is held in Platform.TAPJOY's init flag.
                isInit = true;
            }

            @Override
            public void onConnectFailure() {
                LogUtil.sendErrorMessage("Tapjoy init failed.");
                Platform.TAPJOY.setInit(false);
                isInit = true;
            }
        });
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            return  Tapjoy.getVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()) {

            TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
            // The stored value defaults to 0. Values 0 and 1 both give consent "1", 2 gives "0",
            // and any other value leaves the policy unchanged.
            switch ((Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0)) {
                case 0:
                    privacyPolicy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 默认同意处理");
                    break;
                case 1:
                    privacyPolicy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    privacyPolicy.setUserConsent("0");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
            // Same mapping as setCcpaState, on the same user-consent setting, so whichever of the
            // two methods runs last decides the value Tapjoy holds.
            switch ((Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state",0)) {
                case 0:
                    privacyPolicy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 默认同意处理");
                    break;
                case 1:
                    privacyPolicy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    privacyPolicy.setUserConsent("0");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.tapjoy.Tapjoy");
    }

    @Override
    public String getBidderToken(Context context) {
        // The context argument is not used; the token comes straight from the SDK.
        return Tapjoy.getUserToken();
    }

    @Override
    public void buildBidExt(PlatformBidAdSpace platformBidAdSpace) {
        try {
            JSONObject extJson = new JSONObject();
            // The bid ext carries the init key as "sdk_key"; on a JSONException the ext is left
            // unset.
            extJson.put("sdk_key", initKey);
            platformBidAdSpace.setExt(extJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
