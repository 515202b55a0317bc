package com.calrono.www.platforms.ironsource;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.utils.ClazzUtils;
import com.ironsource.mediationsdk.IronSource;

//IronSource 管理类: demand-only rewarded video
public class IronSourceManager extends BasePlatfromManager {

	private IronSourceManager(){

	}

	private static class IronSourceManagerHolder {
		private static final IronSourceManager INSTANCE = new IronSourceManager();
	}
	public final static IronSourceManager getInstance(){
		return IronSourceManagerHolder.INSTANCE;
	}

	@Override
	public boolean isSdkValid(){
		return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
	}

	@Override
	public boolean isEnable() {
		// An empty init key disables the platform.
		return !TextUtils.isEmpty(initKey);
	}

	/**
	 * FORADSSDKLogical gives consent to the SDK before its init. One listener serves every
	 * instance: it finds the pooled ad by instance id.
	 */
	@Override
	public void init(){
		super.init();
		if (!isSdkValid() || !isEnable()){
			LogUtil.sendMessageReceiver("need IronSource app key.");
			return;
		}
		IronSource.setISDemandOnlyRewardedVideoListener(new MyISDemandOnlyRewardedVideoListener());
		IronSource.initISDemandOnly(ApplicationContext.getAppContext(), initKey, IronSource.AD_UNIT.REWARDED_VIDEO);
		isInit = true;
		Platform.IRONSOURCE.setInit(true);
	}

	// 0 keeps the SDK default, 1 allows data sale ("do_not_sell" false), 2 restricts it.
	@Override
	public void setCcpaState() {
		if (!isSdkValid() || !isEnable()){
			return;
		}
		int gad_rdp = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
		if (gad_rdp == 1 || gad_rdp == 2){
			IronSource.setMetaData("do_not_sell", gad_rdp == 2 ? "true" : "false");
			LogUtil.sendMessageReceiver("IronSource 设置 CCPA: " + gad_rdp);
		}
	}

	// 0 keeps the SDK default, 1 grants consent, 2 withholds it.
	@Override
	public void setGdprState() {
		if (!isSdkValid() || !isEnable()){
			return;
		}
		int gdpr_state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
		if (gdpr_state == 1 || gdpr_state == 2){
			IronSource.setConsent(gdpr_state == 1);
			LogUtil.sendMessageReceiver("IronSource 设置 GDPR: " + gdpr_state);
		}
	}
}
