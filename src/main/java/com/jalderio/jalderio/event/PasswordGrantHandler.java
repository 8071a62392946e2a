package com.jalderio.jalderio.event;

import android.content.Context;
import android.content.Intent;

import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Errors of the signed-in user's requests: a 401 to a kept password token means the token is no
 * longer valid, so the user is forced offline (ForceOfflineReceiver). The cause goes on to the
 * caller's callback.
 */
public class PasswordGrantHandler implements ErrorHandler {
    private Context context;

    public PasswordGrantHandler(Context context) {
        this.context = context;
    }

    @Override
    public Throwable handleError(RetrofitError cause) {
        Response response = cause.getResponse();
        if (response != null && response.getStatus() == 401
                && new OAuth(context, new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD)).getToken() != null) {
            context.sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
        }
        return cause;
    }
}
