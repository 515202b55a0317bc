/*
 * A bean of six string fields describing one earned reward, filled through setters and read
 * through getters. toString writes them out as JSON text.
 */
package com.calrono.www.platforms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reward earned on one platform ad; toString gives it as JSON text.
 */
public class ForRewardItem {

    private String forPosId;
    private String platformPosId;
    private String platform;
    private String rewardAmount;
    private String rewardType;
    private String bid;

    public String getForPosId() {
        return forPosId;
    }

    public void setForPosId(String forPosId) {
        this.forPosId = forPosId;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String toString() {
        // Unset fields are null, and org.json drops null values, so they are missing from the
        // text. For example, setting only platform "fyber" and amount "10" gives
        // {"platform":"fyber","reward_amount":"10"}.
        try {
            return new JSONObject().put("for_pos_id", forPosId).put("platform_pos_id", platformPosId)
                    .put("platform", platform).put("reward_amount", rewardAmount)
                    .put("reward_type", rewardType).put("bid", bid).toString();
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither can occur with
            // these string fields.
            return "{}";
        }
    }
}
