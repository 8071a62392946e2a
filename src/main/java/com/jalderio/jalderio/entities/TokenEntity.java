/*
 * Gson target for a token response; each SerializedName maps a snake_case JSON key onto a
 * camelCase field.
 */
package com.jalderio.jalderio.entities;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth access token response; expires is the lifetime in seconds.
 */
public class TokenEntity {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    /**
     * Kept as a primitive long, so it reads 0 when the key is absent.
     */
    @SerializedName("expires_in")
    public long expires;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpires() {
        return expires;
    }
}
