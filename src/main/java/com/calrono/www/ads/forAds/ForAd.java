/*
 * Holds one ad space's config as read from JSON, its platform entries, and the state of its last
 * load or display. It renders all of this back to JSON for logs and for the Unity host. readJSON
 * fills the fields and builds a PlatformAdSpace for each entry. setAdState also keeps the
 * displaying flag, which ForAdPool checks before reloading on close. The platform lookups scan the
 * entries in list order and return the first match.
 */
package com.calrono.www.ads.forAds;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad space as its listeners see it: its config (JSON keys named after the getters), its
 * platform entries, and the state of its last load or display.
 */
public class ForAd {

    protected String id;
    protected String ad_type;
    protected String load_type;
    protected String pre_load;
    protected String next_load;
    protected boolean auto_refresh_banner;
    protected long auto_refresh_banner_time;
    /**
     * Iteration runs over a snapshot, so the scans below are not disturbed by adds from other
     * threads; entries keep config order.
     */
    protected final List<PlatformAdSpace> platforms = new CopyOnWriteArrayList<>();
    protected AdState adState = AdState.NONE;
    protected ForError error;
    protected String loadId;
    /**
     * Volatile because it is read and written across threads; true from DISPLAYED until a
     * non-banner CLOSED or a banner hide.
     */
    protected volatile boolean displaying;

    protected void readJSON(JSONObject json) throws JSONException {
        // getString throws when id or ad_type is missing, so readJSON fails for such a space.
        id = json.getString("id");
        ad_type = json.getString("ad_type");
        // Defaults for absent keys: load_type "0" (ForAdPool fans out only for "1"), pre_load and
        // next_load "1", and a refresh time of 30000.
        load_type = json.optString("load_type", "0");
        pre_load = json.optString("pre_load", "1");
        next_load = json.optString("next_load", "1");
        // Only the exact string "1" turns refresh on; a missing key yields an empty string and so
        // false.
        auto_refresh_banner = "1".equals(json.optString("auto_refresh_banner"));
        auto_refresh_banner_time = json.optLong("auto_refresh_banner_time", 30000);
        JSONArray entries = json.optJSONArray("platforms");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            // Each entry gets this space's id and its ad type; an unknown ad_type passes a null
            // type.
            platforms.add(PlatformAdSpace.fromJSON(entries.getJSONObject(i), id, AdType.getAdTypeById(ad_type)));
        }
    }

    public String getId() {
        return id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getLoad_type() {
        return load_type;
    }

    public String getPre_load() {
        return pre_load;
    }

    public String getNext_load() {
        return next_load;
    }

    public boolean isAutoRefreshBanner() {
        return auto_refresh_banner;
    }

    public long getAutoRefreshBannerTime() {
        return auto_refresh_banner_time;
    }

    public List<PlatformAdSpace> getPlatforms() {
        return platforms;
    }

    public AdState getAdState() {
        return adState;
    }

    /**
     * DISPLAYED marks the space as on display, CLOSED ends that. A banner stays on display
     * through the close of each refreshed banner, until it is hidden.
     */
    public void setAdState(AdState adState) {
        this.adState = adState;
        // Other states, such as FAILED_TODISPLAY, leave the flag as it was.
        if (adState == AdState.DISPLAYED) {
            displaying = true;
        } else if (adState == AdState.CLOSED && !AdType.BANNERAD.getId().equals(ad_type)) {
            displaying = false;
        }
    }

    public boolean isDisplaying() {
        return displaying;
    }

    public ForError getError() {
        return error;
    }

    public void setError(ForError error) {
        this.error = error;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * Null entries are skipped; the state must match exactly, or the result is null.
     */
    public PlatformAdSpace getPlatformAdByState(PlatformAdState state) {
        for (PlatformAdSpace platform : platforms) {
            if (platform != null && platform.getState() == state) {
                return platform;
            }
        }
        return null;
    }

    public PlatformAdSpace getPlatformAdClicked() {
        for (PlatformAdSpace platform : platforms) {
            if (platform != null && platform.isClicked()) {
                return platform;
            }
        }
        return null;
    }

    /** The ad space with the entry in the given state, as the Unity host reads it. */
    public JSONObject getForUnityAdByState(PlatformAdState state) {
        return getForUnityAd(getPlatformAdByState(state));
    }

    public JSONObject getForUnityAdClicked() {
        return getForUnityAd(getPlatformAdClicked());
    }

    private JSONObject getForUnityAd(PlatformAdSpace platform) {
        JSONObject json = new JSONObject();
        try {
            // Keys with null values are dropped by put, so an error-free space has no error key;
            // the error is parsed back from its JSON text into a nested object.
            json.put("id", id).put("ad_type", ad_type).put("load_id", loadId)
                    .put("error", error == null ? null : new JSONObject(error.toString()))
                    .put("platform", platform == null ? null : platform.toJSONObject());
        } catch (JSONException e) {
            // On a JSON failure, the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONArray entries = new JSONArray();
            for (PlatformAdSpace platform : platforms) {
                // A null entry becomes JSON null in the array, so positions stay in line with the
                // list.
                entries.put(platform == null ? null : platform.toJSONObject());
            }
            json.put("id", id).put("ad_type", ad_type).put("load_type", load_type).put("pre_load", pre_load)
                    .put("next_load", next_load).put("state", adState).put("load_id", loadId).put("platforms", entries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
