/*
 * Holds one ad parsed from the ad server's JSON and turns its lifecycle hooks into event reports.
 * Each on-method sends a named event with bid, id and adid through FTADEventHttpAgency. The
 * Activity argument is used only by onVastClick, which also opens click_url. Keys missing from the
 * JSON read as "", 0 or false, so no field is ever null.
 */
package com.selvotro.www.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selvotro.www.http.FTADEventHttpAgency;
import com.selvotro.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * One rewarded VAST ad from the ad server; fields carry the JSON keys. Its events are reported to
 * the ad server through {@link FTADEventHttpAgency}.
 */
public class FTAd {
    private final String id;
    private final String adid;
    private final String bid;
    /** The VAST response. */
    private final String adm;
    /** The ad's landing page. */
    private final String click_url;
    private final int close_type;
    private final int close_area_type;
    /** Companion size in pixels; 0 for none. */
    private final int width;
    private final int height;
    private final boolean is_click;
    private final boolean is_full_screen_click;

    public FTAd(JSONObject json) {
        // The opt getters never throw. optString gives "" for a missing key, optInt gives 0 and
        // optBoolean gives false, so a JSON without "width" means no companion.
        id = json.optString("id");
        adid = json.optString("adid");
        bid = json.optString("bid");
        adm = json.optString("adm");
        click_url = json.optString("click_url");
        close_type = json.optInt("close_type");
        close_area_type = json.optInt("close_area_type");
        width = json.optInt("width");
        height = json.optInt("height");
        is_click = json.optBoolean("is_click");
        is_full_screen_click = json.optBoolean("is_full_screen_click");
    }

    public String getId() {
        return id;
    }

    public String getAdid() {
        return adid;
    }

    public String getBid() {
        return bid;
    }

    public String getAdm() {
        return adm;
    }

    public int getClose_type() {
        return close_type;
    }

    public int getClose_area_type() {
        return close_area_type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isIs_click() {
        return is_click;
    }

    public boolean isIs_full_screen_click() {
        return is_full_screen_click;
    }

    public void onDisplay(Activity activity) {
        report("display", null);
    }

    public void onClosed(Activity activity) {
        report("close", null);
    }

    public void onUserEarnedReward(Activity activity) {
        report("reward", null);
    }

    public void onDisplayFailed(Activity activity, String message) {
        report("display_failed", message);
    }

    /** Reports the click and opens the landing page. */
    public void onVastClick(Activity activity) {
        report("click", null);
        // The click is reported before these checks, so it is sent even when no page can be
        // opened.
        if (activity == null || TextUtils.isEmpty(click_url)) {
            return;
        }
        try {
            // ACTION_VIEW lets the system choose an app for the URL. If no app can handle it,
            // ActivityNotFoundException is thrown and only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click_url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.d("onVastClick", " no browser for " + click_url);
        }
    }

    private void report(String event, String message) {
        // message is non-null only for display_failed. The agency's putOpt leaves the key out when
        // message is null.
        FTADEventHttpAgency.getInstance().adEvent(event, bid, id, adid, message);
    }
}
