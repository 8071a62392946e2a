/*
 * Gson-mapped row of the credit log with read-only getters; SerializedName maps each snake_case
 * key.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

/**
 * Credit log row: what earned the coins (named in Chinese and English) and how many.
 */
public class CreditInfo {
    @SerializedName("icon_url")
    public String iconUrl;
    /**
     * Both names describe the same item, so a caller can choose one by display language.
     */
    @SerializedName("zh_name")
    public String zhName;
    @SerializedName("en_name")
    public String enName;
    /**
     * Coins earned by this entry; 0 when the key is absent.
     */
    @SerializedName("reward_num")
    public int rewardNum;
    @SerializedName("created_at")
    public DateInfo createdAt;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getZhName() {
        return zhName;
    }

    public String getEnName() {
        return enName;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }
}
