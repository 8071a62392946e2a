/*
 * Drives HobbyModel's listing calls and its user-hobby calls, and logs what comes back. The two
 * listing methods print the id and name of each HobbyInfo in the response. Attach and detach read
 * the JSON reply's message field, which tells a change that took effect apart from one already in
 * place. Each request is asynchronous, so its outcome is seen only in the callback, and all
 * methods share the one HobbyModel made in the constructor.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.HobbyEntity;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.model.HobbyModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HobbyModelExample {
  private final static String TAG = HobbyModelExample.class.getSimpleName();
  private Context context;
  private HobbyModel hobbyModel;

  public HobbyModelExample(Context context) {
    this.context = context;
    this.hobbyModel = new HobbyModel(context);
  }

  public void getAllHobbyCategories() {
    hobbyModel.getAllHobbyCategories(new Callback<HobbyEntity>() {
      @Override
      public void success(HobbyEntity hobbyEntity, Response response) {
        for (HobbyInfo hobbyInfo : hobbyEntity.getData()) {
          Log.d(TAG, "hobby id -- > " + hobbyInfo.getId());
          Log.d(TAG, "hobby name -- > " + hobbyInfo.getName());
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void getHobbiesByCategoryId() {
    // Both listings receive the same HobbyEntity type, so their success bodies are identical and
    // only the request differs, here taking the argument 1.
    hobbyModel.getHobbiesByCategoryId(1, new Callback<HobbyEntity>() {
      @Override
      public void success(HobbyEntity hobbyEntity, Response response) {
        for (HobbyInfo hobbyInfo : hobbyEntity.getData()) {
          Log.d(TAG, "hobby id -- > " + hobbyInfo.getId());
          Log.d(TAG, "hobby name -- > " + hobbyInfo.getName());
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void attachUserHobby() {
    hobbyModel.attachUserHobby(1, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        Log.d(TAG, "success -- > " + jsonObject.toString());
        // The has check guards the lookup: get on an absent key returns null, and getAsString
        // would then throw. Matching is exact and case-sensitive, so the literals below must equal
        // the server's text character for character.
        if (jsonObject.has("message")) {
          String message = jsonObject.get("message").getAsString();
          if (message.equals("allready attached")) {
            Log.d(TAG, "allready attached");
          }
          if (message.equals("success")) {
            Log.d(TAG, "success");
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
        // getResponse is null when no HTTP reply arrived, as in a network failure, so this check
        // must come before getStatus. Only a 422 reply also has its body logged.
        if (error.getResponse() != null && error.getResponse().getStatus() == 422) {
          Log.d(TAG, "failure -- > " + error.getBody());
        }
      }
    });
  }
  public void detachUserHobby() {
    hobbyModel.detachUserHobby(1, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        Log.d(TAG, "success -- > " + jsonObject.toString());
        if (jsonObject.has("message")) {
          String message = jsonObject.get("message").getAsString();
          if (message.equals("allready detached")) {
            Log.d(TAG, " -- > allready detached");
          }
          if (message.equals("success")) {
            Log.d(TAG, " -- > success");
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
        if (error.getResponse() != null && error.getResponse().getStatus() == 422) {
          Log.d(TAG, "failure -- > " + error.getBody());
        }
      }
    });
  }

}
