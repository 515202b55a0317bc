/*
 * Singleton that initialises the Fyber SDK and passes privacy settings to it. init() runs the base
 * init, then calls InneractiveAdManager.initialize only when the SDK class is present and initKey
 * is non-empty. The asynchronous callback marks both the platform and this manager as initialised,
 * then applies the CCPA and GDPR values read from shared preferences. Both privacy setters return
 * early until that initialisation has succeeded. Bidding is not supported.
 */
package com.calrono.www.platforms.fyber;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

//Fyber 管理类
public class FyberManager extends BasePlatfromManager  implements OnFyberMarketplaceInitializedListener {
	private FyberManager(){

	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
	 * initialisation makes that creation thread-safe.
	 */
	private static class FyberManagerHolder {
		private static final FyberManager INSTANCE = new FyberManager();
	}
	public final static FyberManager getInstance(){
		return FyberManagerHolder.INSTANCE;
	}

	@Override
	public boolean isSdkValid(){
		// The SDK is detected by looking up its manager class by name; the result gates init, both
		// privacy setters and getSDKVersion.
		return ClazzUtils.classIsValid("com.fyber.inneractive.sdk.external.InneractiveAdManager");
	}

	@Override
	public boolean isEnable() {
		// initKey is inherited from the base manager; if it is null or empty, the platform counts
		// as disabled.
		if (TextUtils.isEmpty(initKey)){
			return false;
		}

		return true;
	}

	@Override
	public void init(){
		super.init();
		if (!isSdkValid() || !isEnable()){
			return;
		}

		if (TextUtils.isEmpty(initKey)) {
			LogUtil.sendMessageReceiver("need Fyber application id.");
			return;
		}

		// Initialisation is asynchronous, and the result arrives in onFyberMarketplaceInitialized.
		InneractiveAdManager.initialize(ApplicationContext.getAppContext(), initKey, this);
	}

	@Override
	public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
		if (FyberInitStatus.SUCCESSFULLY == fyberInitStatus){
			// Both flags are set before the privacy calls, because those setters return early
			// unless isInit() is true.
			Platform.FYBER.setInit(true);
			isInit = true;
			setCcpaState();
			setGdprState();
		}else{
			// On failure only the Platform flag is cleared; isInit keeps its earlier value.
			Platform.FYBER.setInit(false);
			LogUtil.sendErrorMessage("Fyber init failed :" + fyberInitStatus);
		}
	}

	@Override
	public void setCcpaState() {
		if (!isSdkValid() || !isEnable() || !isInit()){
			return;
		}

		// 0 leaves the SDK default unchanged, 1 sets the IAB US Privacy string with opt-out "N",
		// and 2 sets it with opt-out "Y". Any other stored value does nothing.
		int gad_rdp = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
		
		switch (gad_rdp){
			case 0:
				LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 默认处理");
				break;
			case 1:
				InneractiveAdManager.setUSPrivacyString("1YNN");
				LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 允许出售数据");
				break;
			case 2:
				InneractiveAdManager.setUSPrivacyString("1YYN");
				LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 限制出售数据");
				break;
		}
	}

	@Override
	public void setGdprState() {
		if (!isSdkValid() || !isEnable() || !isInit()){
			return;
		}

		// 1 grants consent and 2 denies it; 0 or any other value makes no SDK call.
		int gdpr_state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
		 
		switch (gdpr_state){
			case 0:
				LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 默认处理");
				break;
			case 1:
				LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 允许出售数据");
				InneractiveAdManager.setGdprConsent(true);
				break;
			case 2:
				LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 限制出售数据");
				InneractiveAdManager.setGdprConsent(false);
				break;
		}
	}

	@Override
	public String getSDKVersion(){
		if (isSdkValid()){
			return InneractiveAdManager.getVersion();
		}

		// Used when the Fyber SDK class cannot be found.
		return super.getSDKVersion();

	}

	@Override
	public String getBidderToken(Context context){
		// No bidder token is produced, which matches supporBidding returning false.
		return null;
	}

	@Override
	public boolean supporBidding(){
		return false;
	}
}
