package com.calrono.www.platforms.facebook;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ftcomm.www.utils.ClazzUtils;

//Facebook 管理类
public class FacebookManager extends BasePlatfromManager implements AudienceNetworkAds.InitListener {

	private FacebookManager(){

	}

	private static class FacebookManagerHolder {
		private static final FacebookManager INSTANCE = new FacebookManager();
	}
	public final static FacebookManager getInstance(){
		return FacebookManagerHolder.INSTANCE;
	}

	@Override
	public boolean isSdkValid(){
		return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
	}

	@Override
	public boolean isEnable() {
		// An empty init key disables the platform.
		return !TextUtils.isEmpty(initKey);
	}

	@Override
	public void init(){
		super.init();
		if (!isSdkValid() || !isEnable()){
			LogUtil.sendMessageReceiver("need Facebook application id.");
			return;
		}
		AudienceNetworkAds.initialize(ApplicationContext.getAppContext(), initKey, this);
	}

	@Override
	public void onInitialized(AudienceNetworkAds.InitResult initResult) {
		// As for Fyber, consent is applied once the SDK is up.
		if (initResult.isSuccess()){
			Platform.FACEBOOK.setInit(true);
			isInit = true;
			setCcpaState();
		}else{
			Platform.FACEBOOK.setInit(false);
			LogUtil.sendErrorMessage("Facebook init failed :" + initResult.getMessage());
		}
	}

	/**
	 * 1 allows data sale (no limited data use), 2 restricts it ("LDU", country and state left to
	 * the SDK's geolocation); 0 or other values keep the SDK default.
	 */
	@Override
	public void setCcpaState() {
		if (!isSdkValid() || !isEnable() || !isInit()){
			return;
		}
		int gad_rdp = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
		switch (gad_rdp){
			case 1:
				AdSettings.setDataProcessingOptions(new String[]{}, 0, 0);
				LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 允许出售数据");
				break;
			case 2:
				AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
				LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 限制出售数据");
				break;
			default:
				LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 默认处理");
				break;
		}
	}

	// The SDK has no GDPR consent setting, so the state is only logged.
	@Override
	public void setGdprState() {
		if (isSdkValid() && isEnable()){
			LogUtil.sendMessageReceiver("Facebook 设置 GDPR: SDK 无此设置 " + FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0));
		}
	}
}
