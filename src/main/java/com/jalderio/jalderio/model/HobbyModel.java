/*
 * Reads hobby categories and the hobbies in each one, and attaches hobbies to the user or detaches
 * them. Calls go through an asynchronous Retrofit service built in the constructor with
 * password-grant authentication. Single attach and detach send hobby_id as a string option.
 * batchAttach passes the id array with an empty options map.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.HobbyApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.HobbyEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class HobbyModel extends OMModel {
    public HobbyApi service;

    public HobbyModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(  context));
        this.service = restAdapter.create(HobbyApi.class);
    }

    public void getAllHobbyCategories(Callback<HobbyEntity> cb) {
        service.getAllHobbyCategories(cb);
    }

    public void getHobbiesByCategoryId(int categoryId, Callback<HobbyEntity> cb) {
        service.getHobbiesByCategoryId(categoryId, cb);
    }

    public void attachUserHobby(int hobbyId, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        // The int id becomes a string because option values are strings; 42 is sent as "42".
        options.put("hobby_id", String.valueOf(hobbyId));
        service.attachUserHobby(options, cb);
    }

    public void detachUserHobby(int hobbyId, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("hobby_id", String.valueOf(hobbyId));
        service.detachUserHobby(options, cb);
    }

    public void batchAttach(String[] ids, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        // ids goes to the service as given, with no check for an empty or repeated-id array.
        service.batchAttach(ids, options, cb);
    }
}
