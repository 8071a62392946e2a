package com.jalderio.jalderio.base;

import android.content.Context;

import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Base of the models: a RestAdapter on the backend's endpoint that sends the user agent and the
 * token kept for the model's grant ("password" or "client"; null sends none) as a Bearer token.
 */
public class OMModel {
    public static final String TAG = "OMModel";

    protected Context context;
    protected RestAdapter restAdapter;

    public OMModel(final Context context, final String grantType, ErrorHandler errorHandler) {
        this.context = context;
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(OMConfig.getEndpoint())
                .setErrorHandler(errorHandler)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (OMConfig.getUserAgent() != null) {
                            request.addHeader("User-Agent", OMConfig.getUserAgent());
                        }
                        Token token = grantType == null ? null
                                : new OAuth(context, new TokenKeeper(grantType)).getToken();
                        if (token != null) {
                            request.addHeader("Authorization", "Bearer " + token.getAccessToken());
                        }
                    }
                })
                .build();
    }
}
