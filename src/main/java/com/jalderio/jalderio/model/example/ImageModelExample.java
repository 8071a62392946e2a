/*
 * Sends one batch of image URLs with a shared caption through ImageModel.storeUserImages, then
 * logs the JSON reply or the error message. The model is built once in the constructor and reused.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.model.ImageModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImageModelExample {

  private static final String TAG = ImageModelExample.class.getSimpleName();
  private ImageModel imageModel;
  private Context context;


  public ImageModelExample(Context context) {
    this.context = context;
    this.imageModel = new ImageModel(context);
  }

  public void storeUserImages() {

    ArrayList<String> imageUrls = new ArrayList<String>();

    imageUrls.add("http://images.example/user_1_2014-11-19_21:33:40-u57jOS.jpg");
    imageUrls.add("http://media.example/cd95d81ed7f4a930855d80dbcafdca3a.jpg");
    // The list is passed unchanged, repeated URL included, so the call receives three entries, not
    // two.
    imageUrls.add("http://media.example/cd95d81ed7f4a930855d80dbcafdca3a.jpg");

    String caption = "alibaba - sumber";

    imageModel.storeUserImages(imageUrls, caption, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        // toString prints the whole reply object as compact JSON.
        Log.d(TAG, "success -- > " + jsonObject.toString());
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });

  }
}
