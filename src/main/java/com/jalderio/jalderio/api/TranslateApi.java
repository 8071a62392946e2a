/*
 * Looks up a word through the dictionary endpoint, placing the word in the URL path and parsing
 * the reply into TranslateInfo.
 */
package com.jalderio.jalderio.api;

import com.jalderio.jalderio.entities.info.TranslateInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface TranslateApi {
    @GET("/dictionary/{word}")
    void getTranslate(@Path("word") String word, Callback<TranslateInfo> cb);
}
