/*
 * Stores an OAuth token in a per-keeper SharedPreferences file and reads it back. Access and
 * refresh tokens are encrypted with a DesEncrypt keyed by OMUtils.getDeviceId, while the expiry is
 * stored as a plain long. keepAccessToken writes all three values, readAccessToken decrypts them,
 * and clear empties the whole file.
 */
package com.jalderio.jalderio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalderio.jalderio.util.OMUtils;

public class TokenKeeper {

    private String OAUTH_PREFS = "oauth";
    private String OAUTH_TOKEN = "access_token";
    private String OAUTH_REFRESH_TOKEN = "refresh_token";
    private String OAUTH_EXPIRES_TIME = "expires";

    public TokenKeeper(String name) {
        // The name picks the preferences file, so "Password" gives "oauth-password". Names that
        // differ only in case therefore share one file.
        OAUTH_PREFS = OAUTH_PREFS + "-" + name.toLowerCase();
    }

    /** 保存Token **/
    public void keepAccessToken(Context context, Token token) {
        SharedPreferences pref = context.getSharedPreferences(OAUTH_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String imei = OMUtils.getDeviceId(context);
        DesEncrypt des = new DesEncrypt(imei);
        editor.putString(OAUTH_TOKEN, des.getEncString(token.getAccessToken()));
        editor.putLong(OAUTH_EXPIRES_TIME, token.getExpires());
        editor.putString(OAUTH_REFRESH_TOKEN, des.getEncString(token.getRefreshToken()));
        // commit writes the three values together and synchronously before returning.
        editor.commit();
    }

    // 清空Token
    public void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(OAUTH_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this keeper's file only, leaving files of other keepers untouched.
        editor.clear();
        editor.commit();
    }

    /** 获取Token **/
    public Token readAccessToken(Context context) {
        Token token = new Token();
        String imei = OMUtils.getDeviceId(context);
        DesEncrypt des = new DesEncrypt(imei);
        SharedPreferences pref = context.getSharedPreferences(OAUTH_PREFS, Context.MODE_PRIVATE);
        token.setAccessToken(des.getDesString(pref.getString(OAUTH_TOKEN, "")));
        token.setExpires(pref.getLong(OAUTH_EXPIRES_TIME, 0));
        token.setRefreshToken(des.getDesString(pref.getString(OAUTH_REFRESH_TOKEN, "")));
        // Missing keys default to "" and an expiry of 0, and an empty decrypted access token is
        // reported as null rather than as a blank Token.
        return TextUtils.isEmpty(token.getAccessToken()) ? null : token;
    }
}
