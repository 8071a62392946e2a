/*
 * Fetches OAuth access tokens and an upload token. The one-argument constructor passes no auth
 * type and an error handler that returns each error unchanged. The other constructor uses
 * client-grant auth with the given handler. The two fetch methods each replace keeper with a
 * TokenKeeper for their grant type before posting the grant options. The client-grant result is
 * stored through keeper inside this class, while the password-grant result is left to the caller's
 * cb.
 */
package com.jalderio.jalderio.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.TokenApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.event.ClientGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TokenModel extends OMModel {
    public TokenApi service;
    public TokenKeeper keeper;

    public TokenModel(Context context) {
        // No auth type is passed. The handler returns Retrofit's error unchanged, so failure
        // callbacks receive it as is.
        super(context, null, new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                return cause;
            }
        });
        this.service = restAdapter.create(TokenApi.class);
    }

    public TokenModel(Context context, ClientGrantHandler clientGrantHandler) {
        super(context, AuthType.AUTH_TYPE_CLIENT, clientGrantHandler);
        this.service = restAdapter.create(TokenApi.class);
    }

    public void fetchPasswordGrantToken(String username, String password, Callback<TokenEntity> cb) {
        // keeper is set before the request goes out, so it already matches this grant type when cb
        // runs. A later fetch call replaces it.
        this.keeper = new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD);
        Map<String, String> options = new HashMap<>();
        options.put("grant_type", "password");
        options.put("client_id", "YOUR_CLIENT_ID");
        options.put("client_secret", "YOUR_CLIENT_SECRET");
        options.put("username", username);
        options.put("password", password);
        service.getAccessToken(options, cb);
    }

    public void fetchClientGrantToken() {
        this.keeper = new TokenKeeper(AuthType.AUTH_TYPE_CLIENT);
        Map<String, String> options = new HashMap<>();
        options.put("grant_type", "client_credentials");
        options.put("client_id", "YOUR_CLIENT_ID");
        options.put("client_secret", "YOUR_CLIENT_SECRET");
        service.getAccessToken(options, new Callback<TokenEntity>() {
            @Override
            public void success(TokenEntity entiy, Response response) {
                // Builds the Token from the response's access token, expiry and refresh token. It
                // then saves the token through the keeper set above, using the base class's
                // context.
                Token token = new Token(entiy.getAccessToken(), entiy.getExpires(), entiy.getRefreshToken());
                keeper.keepAccessToken(context, token);
                Log.d(OMModel.TAG, "oauthClien -- > I have a CLIENT GRANT token");
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure is only logged: no token is saved and no caller is told.
                Log.d(OMModel.TAG, "oauthClien -- > failure error info:   " + error.getMessage());
            }
        });
    }

    public void getQiniuUploadToken(Callback<JsonObject> cb) {
        // Passes cb straight through, with no options.
        service.getQiniuUploadToken(cb);
    }
}
