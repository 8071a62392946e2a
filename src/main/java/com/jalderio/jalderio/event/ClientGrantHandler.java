package com.jalderio.jalderio.event;

import android.content.Context;

import com.jalderio.jalderio.model.TokenModel;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Errors of the requests made before signing in: a 401 means the client token is missing or no
 * longer valid, so a new one is fetched for the next request. The cause goes on to the caller's
 * callback.
 */
public class ClientGrantHandler implements ErrorHandler {
    private Context context;

    public ClientGrantHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Response response = cause.getResponse();
        if (response != null && response.getStatus() == 401) {
            new TokenModel(context).fetchClientGrantToken();
        }
        return cause;
    }
}
