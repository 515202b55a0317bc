package com.calrono.www.platforms.ironsource;

import android.app.Activity;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.IronSource;

/**
 * IronSource demand-only rewarded video of one instance id (the pos id). Its callbacks reach it
 * through MyISDemandOnlyRewardedVideoListener, which finds it in the platform ad pool.
 */
public class IronSourceRewardedAd extends PlatformBaseAd {

	public IronSourceRewardedAd(PlatformAdSpace adParams) {
		super(adParams);
	}

	@Override
	public boolean isLoaded() {
		return IronSource.isISDemandOnlyRewardedVideoAvailable(ad.getPos_id());
	}

	@Override
	public boolean isValid() {
		return isLoaded();
	}

	@Override
	public void load() {
		LogUtil.print(getClass().getSimpleName() + " load start");
		IronSource.loadISDemandOnlyRewardedVideo(ApplicationContext.getActivity(), ad.getPos_id());
	}

	@Override
	protected void display(Activity activity) {
		IronSource.showISDemandOnlyRewardedVideo(ad.getPos_id());
	}
}
