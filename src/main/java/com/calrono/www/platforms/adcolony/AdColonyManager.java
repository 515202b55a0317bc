/*
 * Singleton that configures the AdColony SDK and holds its app options. init fetches this
 * platform's slot configuration from the server and takes the AdColony entry's "pos" list as zone
 * ids. It passes those ids to AdColony.configure, marks the platform initialized and replays every
 * ad queued in needLoadAds while configuration was pending. setCcpaState and setGdprState write
 * consent into the same options object. Before configuration they only change that object, which
 * init later hands to configure; afterwards they push it to the SDK with setAppOptions.
 */
package com.calrono.www.platforms.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.ForHttpAgency;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.http.FtRequest;
import com.ftcomm.www.http.FtResponse;
import com.ftcomm.www.http.IFtHttpCallBack;
import com.ftcomm.www.utils.ClazzUtils;
import com.ftcomm.www.utils.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyManager extends BasePlatfromManager {


    /**
     * Holds ads whose load ran before configuration. The ad classes in this package fill it, and
     * init empties it after the replay. It is not synchronized.
     */
    protected ArrayList<PlatformBaseAd> needLoadAds = new ArrayList<>();

    private AdColonyAppOptions options;

    @Override
    public boolean isSdkValid(){
        // Checks by class name, so the manager can avoid touching AdColony classes when the SDK is
        // not on the classpath.
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony") ;
    }


    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class AdColonyManagerHolder {
        private final static AdColonyManager INSTANCE = new AdColonyManager();
    }

    @Override
    public boolean isEnable(){
        return  !TextUtils.isEmpty(initKey);
    }

    private AdColonyManager(){

    }

    public final static AdColonyManager getInstance() {
        return AdColonyManager.AdColonyManagerHolder.INSTANCE;
    }

    @Override
    public void init() {
        super.init();
        // Without an application key nothing is configured and isInit is left unchanged, so queued
        // ads stay queued.
        if(TextUtils.isEmpty(initKey)){
            LogUtil.sendMessageReceiver("AdColony application id.");
            return;
        }
        // Reuses an options object that setCcpaState or setGdprState may already have created, so
        // consent set before init is kept.
        if(options==null){
            options=new AdColonyAppOptions();
        }
        // Test mode follows the app's debug flag.
        options.setKeepScreenOn(true).setTestModeEnabled(ApplicationContext.isIsDebug());

        ArrayList<String> platformList=new ArrayList<String>();
        platformList.add(Platform.ADCOLONY.getId());
        ForHttpAgency.getInstance().getAdByPlatfoms(platformList, new IFtHttpCallBack() {
            @Override
            public void onResponse(int flag, FtRequest mRequest, FtResponse mResponse, String errMsg) {
                LogUtil.print(AdColonyManager.this.getClass().getSimpleName()+" request=" + mRequest.toString());
                LogUtil.print(AdColonyManager.this.getClass().getSimpleName()+" mResponse=" + mResponse.toString());
                try {
                    boolean isSuccess=false;
                    // An empty body ends the callback silently. A non-200 code or a result other
                    // than "0" also leaves the SDK unconfigured, with no log.
                    if (TextUtils.isEmpty(mResponse.getBody())) {
                        return;
                    }
                    JSONObject js = new JSONObject(mResponse.getBody());
                    if (mResponse.getCode() == 200) {

                        if ("0".equals(js.getString("result"))) {
                            JSONArray pAds = js.isNull("platforms") ? null : js.getJSONArray("platforms");
                            if(pAds==null||pAds.length()<1) {
                                LogUtil.print(AdColonyManager.this.getClass().getSimpleName()+" 没有获取到广告位列表.");
                                return;
                            }
                            for(int i=0;i<pAds.length();i++){
                                JSONObject json = pAds.getJSONObject(i);
                                // Only the first entry whose id matches the AdColony platform id,
                                // ignoring case, is used; the break below skips any later match.
                                if (json != null&&Platform.ADCOLONY.getId().equalsIgnoreCase(json.getString("id"))) {
                                    JSONArray pArray=json.getJSONArray("pos");
                                    if(pArray!=null){
                                        isSuccess=true;
                                        // Every element of "pos" becomes a zone id. With two
                                        // entries in pos, adIds has length 2 and both zones are
                                        // registered in the single configure call.
                                        ArrayList adArray= JSONUtil.JSONArray2Array(pArray);
                                        String[] adIds= new String[adArray.size()];
                                        adArray.toArray(adIds);
                                        LogUtil.logArray(AdColonyManager.this.getClass().getSimpleName(),adIds);
                                        AdColony.configure(ApplicationContext.getAppContext(), options, initKey, adIds);

                                        Platform.ADCOLONY.setSdkVer(getSDKVersion());
                                        // isInit is set only after configure, so the load calls
                                        // from queued ads below go straight to requestInterstitial
                                        // instead of requeuing.
                                        isInit=true;
                                        Platform.ADCOLONY.setInit(true);
                                        if(null!= needLoadAds&&!needLoadAds.isEmpty()) {
                                            for(PlatformBaseAd ad: needLoadAds){
                                                ad.load();
                                            }
                                        }
                                        // The replayed load calls do not add themselves again
                                        // because isInit is already true, so clearing afterwards
                                        // empties the queue.
                                        needLoadAds.clear();
                                        break;
                                    }
                                }
                            }
                            if(!isSuccess) {
                                LogUtil.print(AdColonyManager.this.getClass().getSimpleName() + " 没有ADCOLONY广告位配置列表,请检查后台是否配置ADCOLONY.");
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks an expected key, ends the
                    // callback here before configure is reached.
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    public String getSDKVersion(){
        // Falls back to the base version when the AdColony classes are absent.
        if( isSdkValid()){
            return AdColony.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if( isSdkValid()&&isEnable()){
            if(options==null){
                options=new AdColonyAppOptions();
            }
            // The stored "gad_rdp" value picks the consent. 1 marks CCPA as required with consent
            // "1", and 2 marks it as required with consent "0". 0, or any other value, leaves the
            // options unchanged.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch (state){
                case 1:{
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 允许出售数据");
                    options.setPrivacyFrameworkRequired("CCPA",true);
                    options.setPrivacyConsentString("CCPA", "1");
                    break;
                }
                case 2:{
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 限制出售数据");
                    options.setPrivacyFrameworkRequired("CCPA",true);
                    options.setPrivacyConsentString("CCPA", "0");
                    break;
                }
                case 0:{
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 默认处理");
                    break;
                }
            }

            // Before configuration the options are only kept here, and init passes this same
            // object to AdColony.configure.
            if(isInit) {
                AdColony.setAppOptions(options);
            }
        }
    }

    @Override
    public void setGdprState() {
        if( isSdkValid()&&isEnable()){
            if(options==null){
                options=new AdColonyAppOptions();
            }
            // Same mapping as setCcpaState, but read from "gdpr_state" and applied to the GDPR
            // framework.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (state){
                case 1:{
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 允许出售数据");
                    options.setPrivacyFrameworkRequired("GDPR",true);
                    options.setPrivacyConsentString("GDPR", "1");
                    break;
                }
                case 2:{
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 限制出售数据");
                    options.setPrivacyFrameworkRequired("GDPR",true);
                    options.setPrivacyConsentString("GDPR", "0");
                    break;
                }
                case 0:{
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 默认处理");
                    break;
                }
            }
            if(isInit) {
                AdColony.setAppOptions(options);
            }
        }
    }

}
