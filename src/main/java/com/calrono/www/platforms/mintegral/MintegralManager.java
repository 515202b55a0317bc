/*
 * Manages process-wide setup of the Mintegral SDK: initialization, the bidder token and privacy
 * flags. init() combines the inherited initKey with an SDK key read from app metadata, fetches the
 * SDK object and starts initialization with this manager as the status listener. onInitSuccess
 * marks Platform.MINTEGRAL as initialized and then applies the CCPA setting, which does nothing
 * until that mark is set. The GDPR setting does not wait for init and fetches the SDK object
 * itself if needed. Both privacy settings read integer flags from the shared preferences helper; 0
 * or an absent key changes nothing in the SDK.
 */
package com.calrono.www.platforms.mintegral;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;
import com.ftcomm.www.utils.FtUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralManager extends BasePlatfromManager implements SDKInitStatusListener {

    /**
     * Fetched lazily from MBridgeSDKFactory by init() or setGdprState() and null until one of them
     * runs. setCcpaState relies on the init flag so it never touches it earlier.
     */
    private MBridgeSDK sdk;

    private MintegralManager() {
    }

    /**
     * Holder class: the JVM builds INSTANCE the first time getInstance() touches it. Class
     * initialization guarantees it is built only once, even under concurrent first calls.
     */
    private static class MintegralManagerHolder {
        private final static MintegralManager INSTANCE = new MintegralManager();

    }


    public final static MintegralManager getInstance() {
        return MintegralManagerHolder.INSTANCE;
    }

    @Override
    public void init() {
        // The base class init runs before the key check below.
        super.init();

        // Without an initKey the platform counts as disabled (see isEnable), and no SDK object is
        // created.
        if (TextUtils.isEmpty(initKey)) {
            LogUtil.sendMessageReceiver("need Mintegral application id.");
            return;
        }

        if (sdk == null) sdk = MBridgeSDKFactory.getMBridgeSDK();
        String mintegralSDKKey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "mintegral_sdkkey");
        // Strips a BT_ marker from the metadata value, e.g. "BT_abc123" becomes "abc123". A value
        // without BT_ is passed unchanged.
        if (!TextUtils.isEmpty(mintegralSDKKey) && mintegralSDKKey.contains("BT_")) {
            mintegralSDKKey = mintegralSDKKey.substring(3);
        }
        LogUtil.print("Mintegral >> initkey=" + initKey);
        LogUtil.print("Mintegral >> appkey=" + mintegralSDKKey);
        // The SDK builds its configuration map from the app id and the key. The result comes back
        // through onInitSuccess or onInitFail on this listener.
        Map<String, String> map = sdk.getMBConfigurationMap(initKey, mintegralSDKKey);
        sdk.init(map, ApplicationContext.getAppContext(), this);
    }

    /**
     * 是否支持竞价
     *
     * @return 是否支持竞价
     */
    @Override
    public boolean supporBidding() {
        // Bidding is offered whenever the SDK classes are packaged, whether or not init succeeded
        // or the platform is enabled.
        return isSdkValid();
    }


    @Override
    public String getBidderToken(Context context) {
        // Returns null when the SDK is not packaged. Otherwise the token is the buyer uid from
        // BidManager, taken from the current activity rather than the context parameter.
        if (!supporBidding()) return null;
        String buid = BidManager.getBuyerUid(ApplicationContext.getActivity());
        LogUtil.print("mintegral token=" + buid);
        return buid;
    }

    @Override
    public void onInitSuccess() {
        Platform.MINTEGRAL.setInit(true);
        // CCPA is applied here because setCcpaState returns early until the init flag set just
        // above is true.
        setCcpaState();
    }

    @Override
    public void onInitFail(String message) {
        Platform.MINTEGRAL.setInit(false);
        LogUtil.sendErrorMessage("Mintegral init failed :" + message);
    }

    /**
     * 平台sdk是否有效(导入了sdk)
     *
     * @return true为有效
     */
    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.mbridge.msdk.MBridgeSDK");
    }

    /**
     * 平台是否启用(填写了非空密钥代表开启该平台)
     *
     * @return true为启用
     */
    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void setCcpaState() {
        // All three conditions must hold before sdk is used. The init flag is only set after
        // init() has assigned sdk.
        if (!isSdkValid() || !isEnable() || !Platform.MINTEGRAL.isInit()) return;

        // For gad_rdp, 1 clears do-not-track and 2 sets it. A value of 0 or a missing key only
        // logs, and any other value is ignored.
        int gad_rdp = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (gad_rdp) {
            case 1:
                //允许转售
                sdk.setDoNotTrackStatus(false);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 允许出售数据");
                break;
            case 2:
                //限制转售
                sdk.setDoNotTrackStatus(true);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 限制出售数据");
                break;
            case 0:
                // 默认不处理
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 默认处理");
                break;
            default:
                break;
        }

    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) return;
        // Unlike CCPA, this does not wait for init, so the SDK object is fetched here if init()
        // has not created it yet.
        if(null == sdk) sdk = MBridgeSDKFactory.getMBridgeSDK();

        // A gdpr_state of 1 passes consent 1 to the SDK and 2 passes consent 0. A value of 0, a
        // missing key or any other value leaves consent unset.
        int gdprState = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (gdprState) {
            case 1:
                //允许转售
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 允许出售数据");
                sdk.setConsentStatus(ApplicationContext.getAppContext(), 1);
                break;
            case 2:
                //限制转售
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 限制出售数据");
                sdk.setConsentStatus(ApplicationContext.getAppContext(), 0);
                break;
            case 0:
                // 默认不处理
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 默认处理");
                break;
            default:
                break;
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            // The version is a fixed string with its MAL_ prefix removed, not a value read from
            // the SDK. Without the SDK, the base class value is returned.
            return "MAL_16.0.21".replace("MAL_", "");
        }
        return super.getSDKVersion();
    }
}
