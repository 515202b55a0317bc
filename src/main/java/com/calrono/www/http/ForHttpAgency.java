package com.calrono.www.http;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.ftcomm.www.http.FtRequest;
import com.ftcomm.www.http.IFtHttpCallBack;
import com.ftcomm.www.utils.FtUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests to the SDK's server, whose address is the host app's meta-data "calrono_server_url".
 * Each request posts JSON with the app key; the answer has "result" "0" on success.
 */
public class ForHttpAgency {

    public static final String SERVER_URL_META_DATA = "calrono_server_url";

    private static class ForHttpAgencyHolder {
        private static final ForHttpAgency INSTANCE = new ForHttpAgency();
    }

    public static ForHttpAgency getInstance() {
        return ForHttpAgencyHolder.INSTANCE;
    }

    static void post(String path, JSONObject body, IFtHttpCallBack callBack) {
        try {
            body.put("app_key", FORADSSDKLogical.getInstance().getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String server = FtUtil.getAppStringMetaData(ApplicationContext.getAppContext(), SERVER_URL_META_DATA);
        new FtRequest(server + path, body.toString()).send(callBack);
    }

    /** The config: ad spaces with their platform entries, each platform's init key, the FAQ. */
    public void getConfig(IFtHttpCallBack callBack) {
        post("/config", new JSONObject(), callBack);
    }

    /** The pos ids each of these platforms serves, by platform id. */
    public void getAdByPlatfoms(ArrayList<String> platforms, IFtHttpCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("platforms", new JSONArray(platforms));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/platforms", body, callBack);
    }
}
