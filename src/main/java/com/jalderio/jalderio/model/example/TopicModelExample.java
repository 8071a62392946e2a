/*
 * Exercises TopicModel's topic calls with fixed ids and logs the parsed responses. Lists arrive as
 * TopicEntity.TopicList and single topics as TopicEntity.TopicObj, whose replies, voted users and
 * images each sit in their own getData container. Create, upvote, favorite and report return raw
 * JSON. Upvote and favorite read a message field to tell an added vote or favorite from a removed
 * one. Every method uses the TopicModel built in the constructor, and each response arrives
 * asynchronously in its callback.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopicModelExample {
  private final static String TAG = TopicModelExample.class.getSimpleName();
  private Context context;
  private TopicModel topicModel;

  public TopicModelExample(final Context context) {
    this.context = context;
    this.topicModel = new TopicModel(context);
  }

  public void getAllByGroupId() {
    int groupId = 1;
    int page = 1;
    String sort = "";
    topicModel.getAllByGroupId(groupId, page, sort, new Callback<TopicEntity.TopicList>() {
      @Override
      public void success(TopicEntity.TopicList topicList, Response response) {
        // Each topic's user sits behind getUser().getData(), so the response must include every
        // topic's user for the last two log lines.
        for (TopicInfo topicInfo : topicList.getData()) {
          Log.d(TAG, "topic id -- > " + topicInfo.getId());
          Log.d(TAG, "topic title -- > " + topicInfo.getTitle());
          Log.d(TAG, "topic username -- > " + topicInfo.getUser().getData().getUsername());
          Log.d(TAG, "topic user id -- > " + topicInfo.getUser().getData().getId());
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // getMessage gives only the error's description, and the HTTP status is not logged.
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void getTopicById() {
    int topicId = 1;
    topicModel.getTopicById(topicId, new Callback<TopicEntity.TopicObj>() {
      @Override
      public void success(TopicEntity.TopicObj topicObj, Response response) {
        Log.d(TAG, "topic id -- > " + topicObj.getData().getId());
        Log.d(TAG, "topic title -- > " + topicObj.getData().getTitle());
        Log.d(TAG, "topic username -- > " + topicObj.getData().getUser().getData().getUsername());
        // Three separate loops walk the replies, voted users and images of the one topic, and each
        // loop needs its wrapper present in the response.
        for (ReplyInfo replyInfo : topicObj.getData().getReplies().getData()) {
          Log.d(TAG, "reply id -- > " + replyInfo.getId());
          Log.d(TAG, "reply body -- > " + replyInfo.getBody());
        }
        for (UserInfo userInfo : topicObj.getData().getVotedUsers().getData()) {
          // The value logged under the voted username label is the user's id.
          Log.d(TAG, "voted username -- > " + userInfo.getId());
        }

        for (ImageInfo imageInfo : topicObj.getData().getImages().getData()) {
          // The image itself is not read. One line is logged per image, so the number of lines
          // equals the image count.
          Log.d(TAG, "success image -- >");
        }

      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());

      }
    });
  }

  public void create() {
    TopicInfo topicInfo = new TopicInfo();
    topicInfo.setTitle("This is Android Title By Tester");
    topicInfo.setDescription("This is description");
    topicInfo.setLogo("http://media.example/10006539_612451.jpg");
    List<String> imageList = new ArrayList<>();
    imageList.add("http://media.example/20131107120606-370114156.jpg");
    imageList.add("http://media.example/152082.jpg");
    // The image URLs go as a list separate from the TopicInfo, which here carries only the title,
    // description and logo.
    topicModel.create(1, topicInfo, imageList, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        Log.d(TAG, "success -- > ");
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void upvote() {
    int topicId = 590;
    topicModel.upvote(topicId, "", new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        if (jsonObject.has("message")) {
          String msg = jsonObject.get("message").getAsString();
          Log.d(TAG, "message -- > " + msg);
          // Matching is exact. Two independent checks are enough because one message can equal at
          // most one literal, and any other text is only logged above.
          if (msg.equals("Topic Upvote Added!")) {
            Log.d(TAG, "success -- > topic upvote added");
          }
          if (msg.equals("Topic Upvote Removed!")) {
            Log.d(TAG, "success -- > topic upvote Removed");
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void favorite() {
    int topicId = 590;
    topicModel.favorite(topicId, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        if (jsonObject.has("message")) {
          String msg = jsonObject.get("message").getAsString();
          Log.d(TAG, "message -- > " + msg);
          // Follows the same added/removed pattern as upvote, with favorite texts.
          if (msg.equals("Topic Favorite Added!")) {
            Log.d(TAG, "success -- > topic favorite added");
          }
          if (msg.equals("Topic Favorite Removed!")) {
            Log.d(TAG, "success -- > topic favorite Removed");
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void report() {
    int topicId = 1;
    String content = "广告骚扰";
    // content is the report text sent along with the topic id.
    topicModel.report(topicId, content, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {

      }
    });
  }
}
