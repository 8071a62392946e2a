package com.jalderio.jalderio.event;

import android.content.Context;
import android.content.Intent;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Errors of the signed-in user's requests: a 401 means the password token is no longer valid, so
 * the user is forced offline (ForceOfflineReceiver). The cause goes on to the caller's callback.
 */
public class PasswordGrantHandler implements ErrorHandler {
    private Context context;

    public PasswordGrantHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Response response = cause.getResponse();
        if (response != null && response.getStatus() == 401) {
            context.sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
        }
        return cause;
    }
}
