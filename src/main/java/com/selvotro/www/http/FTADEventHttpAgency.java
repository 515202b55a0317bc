/*
 * Sends ad events to the ad server as JSON POSTs. init must run first to read the server address
 * from the application meta-data. Until then, or when that meta-data is absent, every event is
 * logged and dropped. The instance is created lazily under the class lock, and serverUrl is
 * volatile, so an address set on one thread is seen by senders on other threads.
 */
package com.selvotro.www.http;

import android.content.Context;

import com.ftcomm.www.http.FtRequest;
import com.ftcomm.www.http.FtResponse;
import com.ftcomm.www.http.IFtHttpCallBack;
import com.ftcomm.www.utils.FtUtil;
import com.selvotro.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the ad's events to the ad server: a JSON POST to {server}/vast/event, where the server
 * is the application meta-data value {@link #SERVER_URL_KEY}.
 */
public class FTADEventHttpAgency {
    public static final String SERVER_URL_KEY = "selvotro_server_url";
    private static FTADEventHttpAgency instance;
    private volatile String serverUrl;

    public static synchronized FTADEventHttpAgency getInstance() {
        if (instance == null) {
            instance = new FTADEventHttpAgency();
        }
        return instance;
    }

    /** Reads the ad server's address from the application's meta-data. */
    public void init(Context context) {
        // If the meta-data key is missing, serverUrl is left null, which makes adEvent drop every
        // event.
        serverUrl = FtUtil.getAppStringMetaData(context, SERVER_URL_KEY);
    }

    public void videoCompleteEvent(String bid, String id, String adid) {
        adEvent("video_complete", bid, id, adid, null);
    }

    public void adEvent(final String event, String bid, String id, String adid, String message) {
        if (serverUrl == null) {
            LogUtil.d("FTADEventHttpAgency", " no " + SERVER_URL_KEY + " meta-data, dropped: " + event);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // putOpt skips a null message, so that key is omitted rather than sent as null. A
            // failure while building the body drops the event silently.
            body.put("event", event).put("bid", bid).put("id", id).put("adid", adid).putOpt("message", message);
        } catch (JSONException e) {
            return;
        }
        // The event path is appended directly to the address read from meta-data.
        new FtRequest(serverUrl + "/vast/event", body.toString()).send(new IFtHttpCallBack() {
            @Override
            public void onResponse(int flag, FtRequest mRequest, FtResponse mResponse, String errMsg) {
                // A flag of 0 is treated as a response and its status code is logged. Any other
                // flag logs errMsg instead.
                LogUtil.d("FTADEventHttpAgency", " " + event + ": " + (flag == 0 ? mResponse.getCode() : errMsg));
            }
        });
    }
}
