/*
 * Builds request parameters for tweet listing, detail, comments, reporting, deletion, posting and
 * upvoting, and forwards them to a TweetApi proxy under password-grant auth. The three read calls
 * follow one pattern: an include list of related resources, a fixed page size of 10, and the
 * caller's page number, all sent as strings. Each call builds a fresh map, so the class keeps no
 * state beyond the proxy. Responses arrive asynchronously on the supplied Retrofit callbacks.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.TweetApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TweetCommentEntity;
import com.jalderio.jalderio.entities.TweetEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class TweetModel extends OMModel {
    public TweetApi service;

    public TweetModel(Context context){
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(context));
        service = restAdapter.create(TweetApi.class);
    }

    public void getTweetInfoById(int userId, int pageIndex, Callback<TweetEntity.TweetList> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // The include value asks for user and image data with each tweet, and pageIndex is sent
        // unchanged as the page number.
        data.put("include", "user,images");
        data.put("per_page", "10");
        data.put("page", String.valueOf(pageIndex));

        service.getTweetsByUserId(userId, data, callback);
    }

    public void getTweetById(int tweetId, int pageIndex, Callback<TweetEntity.TweetObj> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // The detail view adds comments and voters to the include list, and sends paging values
        // the same way as the list calls.
        data.put("include", "user,images,comments,voters");
        data.put("per_page", "10");
        data.put("page", String.valueOf(pageIndex));

        service.getTweetById(tweetId, data, callback);
    }

    public void getTweetComments(int tweetId, int pageIndex, Callback<TweetCommentEntity.TweetCommentList> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("include", "user");
        data.put("per_page", "10");
        data.put("page", String.valueOf(pageIndex));

        service.getTweetComments(tweetId, data, callback);
    }

    public void postTweetComments(String contentType, int tweetId, String audioUrl, String audioLength, String imagePath, String content, ArrayList<Integer> atUIds, Callback<TweetCommentEntity.TweetComment> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("tweet_id", String.valueOf(tweetId));

        // Only one payload field is sent, chosen by contentType, and the other content arguments
        // are ignored. An unknown type sends only tweet_id and any mentions.
        if("image".equals(contentType)){
            data.put("image_url", imagePath);
        }else if("text".equals(contentType)){
            data.put("content", content);
        }else if("audio".equals(contentType)){
            data.put("audio_url", audioUrl);
            data.put("audio_length", audioLength);
        }

        // Mentions are encoded as indexed form keys. For example, atUIds [7, 42] become
        // at_user_ids[0]=7 and at_user_ids[1]=42. A null or empty list adds nothing.
        if(atUIds != null && atUIds.size() > 0){
            int uIdsIdx = 0;
            for (int uId : atUIds) {
                data.put("at_user_ids[" + uIdsIdx + "]", String.valueOf(uId));
                uIdsIdx++;
            }
        }

        service.postTweetComments(data, callback);
    }

    public void report(int tweetId, String reason, Callback<JsonObject> callback) {
        service.report(tweetId, reason, callback);
    }

    public void deleteTweet(int tweetId, Callback<JsonObject> callback) {
        service.deleteTweet(tweetId, "delete", callback);
    }

    /**
     * The caller's map is forwarded unchanged, so the caller must supply every tweet field itself.
     */
    public void storeTweet(Map<String, String> data, Callback<JsonObject> callback) {
        service.postTweet(data, callback);
    }

    public void upvote(int tweetId, String force, Callback<JsonObject> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // force is sent only when it is non-null; otherwise the upvote carries an empty map.
        if(force != null){
            data.put("force", force);
        }

        service.upvote(tweetId, data, callback);
    }
}
