/*
 * Describes one platform entry of an ad space and tracks its own load and display state, failure
 * count, click and reward. fromJSON builds the entry, or its bid subclass when a bid payload is
 * present. The ad itself is not held here: it is looked up in PlatformAdPool by pos id, ad type
 * and platform on each call. toJSONObject renders the entry for logs and for the Unity host.
 */
package com.calrono.www.ads.platformAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One platform entry of an ad space: which platform serves it, under which pos id, and the state
 * of its last load or display. Two entries are equal when platform, ad type and pos id match.
 */
public class PlatformAdSpace {

    private String id;
    private String adSpaceId;
    private Platform platform;
    private String pos_id;
    private AdType adType;
    private PlatformAdState state = PlatformAdState.NONE;
    /**
     * Count of failed displays; setShowFailNumAdd adds one, and setShowFailNum can reset it.
     */
    private int showFailNum;
    private String exec_flag;
    private String loadResultJson;
    /**
     * Wall-clock millis of the last no-fill, set by setLoadNoFillTime; 0 until then.
     */
    private long loadNoFillTime;
    private boolean clicked;
    private ForRewardItem rewardItem;
    private String loadId;

    /**
     * Keys "id", "platform" (a platform id or name) and "pos_id"; an entry with "bid_payload"
     * becomes a PlatformBidAdSpace.
     */
    public static PlatformAdSpace fromJSON(JSONObject json, String adSpaceId, AdType adType) {
        // has decides, so any bid_payload value, empty included, makes a bid entry; optString
        // gives "" for a missing id or pos_id.
        PlatformAdSpace space = json.has("bid_payload") ? new PlatformBidAdSpace(json.optString("bid_payload")) : new PlatformAdSpace();
        space.id = json.optString("id");
        // If this lookup gives null, getPlatformAd returns null, since the pool rejects a null
        // platform.
        space.platform = Platform.getPlatformByName(json.optString("platform"));
        space.pos_id = json.optString("pos_id");
        space.adSpaceId = adSpaceId;
        space.adType = adType;
        return space;
    }

    /** This entry's platform ad in the pool, or null. */
    public PlatformBaseAd getPlatformAd() {
        // Looked up on every call, so it reflects whichever ad the pool holds now.
        return PlatformAdPool.getInstance().getAdByPlatFormPosId(pos_id, adType, platform);
    }

    /** Whether this entry's pooled platform ad holds a loaded ad. */
    public boolean isAvailable() {
        PlatformBaseAd ad = getPlatformAd();
        // False both when the pool has no ad and when its ad has not loaded.
        return ad != null && ad.isLoaded();
    }

    public String getId() {
        return id;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getPos_id() {
        return pos_id;
    }

    public AdType getAdType() {
        return adType;
    }

    public PlatformAdState getState() {
        return state;
    }

    public void setState(PlatformAdState state) {
        this.state = state;
    }

    public int getShowFailNum() {
        return showFailNum;
    }

    public void setShowFailNum(int showFailNum) {
        this.showFailNum = showFailNum;
    }

    public void setShowFailNumAdd() {
        showFailNum++;
    }

    public void setExec_flag(String exec_flag) {
        this.exec_flag = exec_flag;
    }

    public void setLoadResultJson(String loadResultJson) {
        this.loadResultJson = loadResultJson;
    }

    public void setLoadNoFillTime() {
        this.loadNoFillTime = System.currentTimeMillis();
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setRewardItem(ForRewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Platform and ad type go out by their ids; the reward is parsed from its text, and
            // any null value drops its key.
            json.put("id", id).put("ad_space_id", adSpaceId).put("platform", platform == null ? null : platform.getId())
                    .put("pos_id", pos_id).put("ad_type", adType == null ? null : adType.getId())
                    .put("state", state).put("show_fail_num", showFailNum).put("exec_flag", exec_flag)
                    .put("load_result", loadResultJson).put("load_no_fill_time", loadNoFillTime)
                    .put("load_id", loadId).put("reward", rewardItem == null ? null : new JSONObject(rewardItem.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlatformAdSpace)) {
            return false;
        }
        PlatformAdSpace other = (PlatformAdSpace) o;
        // Entry id and ad space id are ignored, so one pos id listed in two spaces counts as
        // equal; String.valueOf makes two null pos ids equal.
        return platform == other.platform && adType == other.adType && String.valueOf(pos_id).equals(String.valueOf(other.pos_id));
    }

    @Override
    public int hashCode() {
        // Ad type is left out of the hash, but equal entries still hash alike because their
        // platform and pos id match.
        return String.valueOf(platform).hashCode() * 31 + String.valueOf(pos_id).hashCode();
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
