/*
 * Loads truth-or-dare entries and a force-update value through TruthDareApi under password-grant
 * auth. Both methods forward directly to the Retrofit proxy, and results arrive asynchronously on
 * the caller's callback.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.TruthDareApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TruthDareEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class TruthDareModel extends OMModel {
    public TruthDareApi service;

    public TruthDareModel(Context context){
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(context));
        service = restAdapter.create(TruthDareApi.class);
    }

    public void getAll(Callback<TruthDareEntity> callback) {
        // getAll always sends an empty parameter map, so no filter or paging values are added
        // here.
        Map<String, String> data = new HashMap<>();

        service.getAll(data, callback);
    }

    public void getForceUpdateDate(Callback<JsonObject> callback) {
        service.getForceUpdateDate(callback);
    }
}
