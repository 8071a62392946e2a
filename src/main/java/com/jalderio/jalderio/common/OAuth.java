/*
 * Pairs a Context with a TokenKeeper so callers can read or clear the stored token; getToken
 * yields null when no access token is saved.
 */
package com.jalderio.jalderio.common;

import android.content.Context;

public class OAuth {

    public Context context;
    public TokenKeeper keeper;

    public OAuth(Context context, TokenKeeper keeper) {
        this.context = context;
        this.keeper = keeper;
    }

    /** 获取保存的Token **/
    public Token getToken() {
        return keeper.readAccessToken(context);
    }

    /** 清空Token缓存 **/
    public void clearToken() {
        keeper.clear(context);
    }

    public TokenKeeper getKeeper() {
        return keeper;
    }

    public void setKeeper(TokenKeeper keeper) {
        this.keeper = keeper;
    }
}
