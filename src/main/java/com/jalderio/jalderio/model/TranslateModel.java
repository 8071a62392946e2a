/*
 * Sends a sentence to the translation endpoint and hands the TranslateInfo result to the Retrofit
 * callback. The constructor uses client-credential auth and builds the TranslateApi proxy from the
 * restAdapter inherited from OMModel.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.jalderio.jalderio.api.TranslateApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.info.TranslateInfo;
import com.jalderio.jalderio.event.ClientGrantHandler;

import retrofit.Callback;

public class TranslateModel extends OMModel {
    public TranslateApi service;

    public TranslateModel(Context context){
        super(context, AuthType.AUTH_TYPE_CLIENT, new ClientGrantHandler(context));
        service = restAdapter.create(TranslateApi.class);
    }

    public void getTranslate(String sentence, Callback<TranslateInfo> callback) {
        service.getTranslate(sentence, callback);
    }
}
