/*
 * Runs TokenModel's three token requests. The password grant builds a Token from the response's
 * access token, expiry and refresh token, then stores it through the model's keeper with the
 * context. The client grant is started without a callback, and the upload-token call only logs
 * failures. Either constructor builds the shared TokenModel, and the second also hands it a
 * ClientGrantHandler.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.model.TokenModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unused")
public class TokenModelExample {
  final static String TAG = TokenModelExample.class.getSimpleName();

  private Context context;
  private TokenModel tokenModel;

  public TokenModelExample(Context context) {
    this.context = context;
    this.tokenModel = new TokenModel(context);
  }

  public TokenModelExample(Context context, ClientGrantHandler handler) {
    this.context = context;
    this.tokenModel = new TokenModel(context, handler);
  }

  public void fetchPasswordGrantToken() {
    Callback<TokenEntity> cb = new Callback<TokenEntity>() {
      @Override
      public void success(TokenEntity tokenEntity, Response response) {
        Token token = new Token(tokenEntity.getAccessToken(), tokenEntity.getExpires(),
            tokenEntity.getRefreshToken());
        // The token is stored only on success, and the failure branch never touches the keeper.
        tokenModel.keeper.keepAccessToken(context, token);
        Log.d(TAG, "oauthClien -- > I have a PASSWORD GRANT token");
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "oauthClien -- > failure error info:  " + error.getMessage());
      }
    };
    // The request runs asynchronously, and cb above stores the token once it arrives.
    tokenModel.fetchPasswordGrantToken("13800000000", "PASSWORD_PLACEHOLDER", cb);
  }

  public void fetchClientGrantToken() {
    // No callback is passed, so no result reaches this class.
    tokenModel.fetchClientGrantToken();
  }

  public void getQiniuUploadToken() {
    tokenModel.getQiniuUploadToken(new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "oauthClien -- > failure error info:  " + error.getMessage());
      }
    });
  }
}
