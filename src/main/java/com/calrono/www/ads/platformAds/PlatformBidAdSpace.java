package com.calrono.www.ads.platformAds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A platform entry won in bidding: it loads with the bid payload, and the platform's manager may
 * add an ext to the bid.
 */
public class PlatformBidAdSpace extends PlatformAdSpace {

    private String bid_payload;
    private JSONObject ext;

    public PlatformBidAdSpace(String bid_payload) {
        this.bid_payload = bid_payload;
    }

    public String getBid_payload() {
        return bid_payload;
    }

    public void setBid_payload(String bid_payload) {
        this.bid_payload = bid_payload;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            json.put("bid_payload", bid_payload).put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
