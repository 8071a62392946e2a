/*
 * Sends a set of image links with one description in a single request, numbering the links as
 * indexed option keys.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.ImageApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class ImageModel extends OMModel {
    public ImageApi service;

    public ImageModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler( context));
        this.service = restAdapter.create(ImageApi.class);
    }

    public void storeUserImages(List<String> images, String description, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();

        int i = 0;
        for (String str : images) {
            // Keys are numbered from zero in list order, so two links give links[0] and links[1].
            // An empty list sends only the description.
            options.put("links[" + i + "]", str);
            i++;
        }
        options.put("description", description);
        service.storeUserImages(options, cb);
    }
}
