/*
 * Builds a JSON body for each ad event and posts it to "/event" through ForHttpAgency.post, which
 * adds the app key and the server address. Each public method fills in its own fields, then send
 * adds the event name, the ad space id and the current time in milliseconds. Responses are only
 * logged by LOG_CALLBACK and never reach the caller. Callers get the single instance from
 * getInstance.
 */
package com.calrono.www.http;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.utils.LogUtil;
import com.ftcomm.www.http.FtRequest;
import com.ftcomm.www.http.FtResponse;
import com.ftcomm.www.http.IFtHttpCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reports ad events to the SDK's server at "/event": load, show, click, and process events by type
 * ("5" close with the seconds shown, "7"/"9" display failure, "10" reward, "11" memory, "15"
 * feedback).
 */
public class ForEventHttpAgency {

    /**
     * Every event post shares this callback. It logs the error message when there is one,
     * otherwise the response.
     */
    private static final IFtHttpCallBack LOG_CALLBACK = new IFtHttpCallBack() {
        @Override
        public void onResponse(int flag, FtRequest mRequest, FtResponse mResponse, String errMsg) {
            LogUtil.print("event " + mRequest + " -> " + (errMsg != null ? errMsg : mResponse));
        }
    };

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, once, under the JVM's
     * class-initialisation lock.
     */
    private static class ForEventHttpAgencyHolder {
        private static final ForEventHttpAgency INSTANCE = new ForEventHttpAgency();
    }

    public static ForEventHttpAgency getInstance() {
        return ForEventHttpAgencyHolder.INSTANCE;
    }

    /**
     * Changes the given body in place and adds the common keys after the method's own keys. An own
     * key named "event", "ad_space_id" or "time" would be overwritten. The body is posted even if
     * adding these keys throws.
     */
    private void send(String event, String adSpaceId, JSONObject body) {
        try {
            body.put("event", event).put("ad_space_id", adSpaceId).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ForHttpAgency.post("/event", body, LOG_CALLBACK);
    }

    /**
     * A null entry gives null. org.json's put drops a key whose value is null, so "platform" is
     * then missing from the body.
     */
    private static JSONObject entry(PlatformAdSpace platformAdSpace) {
        return platformAdSpace == null ? null : platformAdSpace.toJSONObject();
    }

    /**
     * For example, type "5" with seconds 12 posts {type:"5", code, seconds:12, platform:{...}}
     * plus event "process", ad_space_id, time and app_key.
     */
    public void sendEvent_Process(String adSpaceId, String type, String code, int seconds, PlatformAdSpace platformAdSpace) {
        try {
            send("process", adSpaceId, new JSONObject().put("type", type).put("code", code)
                    .put("seconds", seconds).put("platform", entry(platformAdSpace)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one array element per entry, in list order. A null entry becomes JSON null in the
     * array, and an empty list posts an empty "platforms" array.
     */
    public void sendEvent_load(String adSpaceId, List<PlatformAdSpace> platforms) {
        JSONArray entries = new JSONArray();
        for (PlatformAdSpace platform : platforms) {
            entries.put(entry(platform));
        }
        try {
            send("load", adSpaceId, new JSONObject().put("platforms", entries));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendEvent_show(String adSpaceId, PlatformAdSpace platformAdSpace) {
        try {
            send("show", adSpaceId, new JSONObject().put("platform", entry(platformAdSpace)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendEvent_click(String adSpaceId, PlatformAdSpace platformAdSpace) {
        try {
            send("click", adSpaceId, new JSONObject().put("platform", entry(platformAdSpace)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
