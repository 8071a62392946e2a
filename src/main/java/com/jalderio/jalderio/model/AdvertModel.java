/*
 * Requests the launch-screen advert through a Retrofit interface. The interface is built from the
 * base class's rest adapter, which also sets up password-grant authentication and error handling.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.jalderio.jalderio.api.AdvertApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.AdvertEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class AdvertModel extends OMModel {
    protected AdvertApi service;

    public AdvertModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(context));
        this.service = restAdapter.create(AdvertApi.class);
    }

    public void launchScreen(Callback<AdvertEntity> cb) {
        Map<String, String> options = new HashMap<>();
        // An empty options map is sent, so the request carries no extra values. The result arrives
        // only on cb.
        service.launchScreen(options, cb);
    }
}
