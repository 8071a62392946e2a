/*
 * Calls each ReplyModel request once with fixed ids and logs the parsed result. A single reply
 * arrives wrapped as ReplyEntity.ReplyObj and a list as ReplyEntity.ReplyList. Nested users and
 * topics sit behind their own getData wrappers, which is why the log calls chain getData twice.
 * Upvote and favorite return a bare JSON message whose text says whether the action was added or
 * removed. All methods share the ReplyModel made in the constructor.
 */
package com.jalderio.jalderio.model.example;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.model.ReplyModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReplyModelExample {
  /**
   * Log lines are tagged with ReplyModel's simple name, not this class's, so filtering the log by
   * that name shows them.
   */
  private final static String TAG = ReplyModel.class.getSimpleName();
  private Context context;
  private ReplyModel replyModel;

  public ReplyModelExample(final Context context) {
    this.context = context;
    this.replyModel = new ReplyModel(context);
  }

  public void getAllByReplyId() {
    int replyId = 1;
    replyModel.getAllByReplyId(replyId, new Callback<ReplyEntity.ReplyObj>() {
      @Override
      public void success(ReplyEntity.ReplyObj replyEntity, Response response) {
        Log.d(TAG, "success");
        Log.d(TAG, "id -- > " + replyEntity.getData().getId());
        Log.d(TAG, "body -- > " + replyEntity.getData().getBody());
        // These chains need the response to include the reply's user and its topic, each under its
        // own data wrapper.
        Log.d(TAG, "username -- > " + replyEntity.getData().getUser().getData().getUsername());
        Log.d(TAG, "topic title -- > " + replyEntity.getData().getTopic().getData().getTitle());
      }

      @Override
      public void failure(RetrofitError error) {
      }
    });
  }

  public void getAllByTopicId() {
    int topicId = 1;
    int page = 1;
    replyModel.getAllByTopicId(topicId, page, new Callback<ReplyEntity.ReplyList>() {
      @Override
      public void success(ReplyEntity.ReplyList replyList, Response response) {
        for (ReplyInfo replyInfo : replyList.getData()) {
          Log.d(TAG, "id -- > " + replyInfo.getId());
          Log.d(TAG, "username -- > " + replyInfo.getUser().getData().getUsername());
        }
      }

      @Override
      public void failure(RetrofitError error) {
      }
    });
  }

  public void create() {
    int topicId = 1;
    ReplyInfo replyInfo = new ReplyInfo();
    replyInfo.setBody("This is body");
    replyInfo.setImage("is image");
    replyInfo.setAudio("is audio");
    replyInfo.setAudioLength(1024);

    // create takes the topic id and the filled ReplyInfo. The success reply carries the stored
    // reply, whose body is logged.
    replyModel.create(topicId, replyInfo, new Callback<ReplyEntity.ReplyObj>() {
      @Override
      public void success(ReplyEntity.ReplyObj replyEntity, Response response) {
        Log.d(TAG, "success -- > " + replyEntity.getData().getBody());
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }

  public void upvote() {
    int replyId = 1;
    replyModel.upvote(replyId, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        if (jsonObject.has("message")) {
          String msg = jsonObject.get("message").getAsString();
          Log.d(TAG, "message -- > " + msg);
          // The same call can answer with either the added message or the removed message. The two
          // checks never both fire, because a message equals at most one literal, and any other
          // text is only logged above.
          if (msg.equals("Reply Upvote Added!")) {
            Log.d(TAG, "success -- > upvote added");
          }
          if (msg.equals("Reply Upvote Removed!")) {
            Log.d(TAG, "success -- > upvote Removed");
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
    int replyId = 1;
    replyModel.favorite(replyId, new Callback<JsonObject>() {
      @Override
      public void success(JsonObject jsonObject, Response response) {
        if (jsonObject.has("message")) {
          String msg = jsonObject.get("message").getAsString();
          Log.d(TAG, "message -- > " + msg);
          // Follows the same added/removed pattern as upvote, with favorite-specific message
          // texts.
          if (msg.equals("Reply Favorite Added!")) {
            Log.d(TAG, "success -- > favorite added");
          }
          if (msg.equals("Reply Favorite Removed!")) {
            Log.d(TAG, "success -- > favorite Removed");
          }
        }
      }

      @Override
      public void failure(RetrofitError error) {
        Log.d(TAG, "failure -- > " + error.getMessage());
      }
    });
  }
}
