/*
 * A plain, mutable holder for an access token, its expiry and its refresh token. The fields are
 * public and also have getters and setters. OMModel sends getAccessToken as a Bearer header.
 */
package com.jalderio.jalderio.common;

/**
 * OAuth token as kept by TokenKeeper.
 */
public class Token {
    public String accessToken;
    /**
     * Stored exactly as given; nothing here checks or converts it.
     */
    public long expires;
    public String refreshToken;

    public Token() {
    }

    public Token(String accessToken, long expires, String refreshToken) {
        this.accessToken = accessToken;
        this.expires = expires;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
