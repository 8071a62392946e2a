/*
 * Reads, creates and reacts to replies: one reply by id, the replies under a topic, the comments
 * under a show, posting a reply, upvoting and favoriting. Each call is asynchronous and hands cb
 * to a Retrofit service made in the constructor from the base rest adapter with password-grant
 * authentication. List calls page 30 items at a time.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.ReplyApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class ReplyModel extends OMModel {
    public ReplyApi service;

    public ReplyModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(  context));
        this.service = restAdapter.create(ReplyApi.class);
    }

    public void getAllByReplyId(int reply_id, Callback<ReplyEntity.ReplyObj> cb) {
        Map<String, String> options = new HashMap<>();
        // Embeds the author and the parent topic, so one response carries both.
        options.put("include", "user,topic");
        service.getAllByReplyId(reply_id, options, cb);
    }

    public void getAllByTopicId(int topicId, int pageIndex, Callback<ReplyEntity.ReplyList> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "user");
        // String.valueOf(30) yields "30", the same value the other models write as a literal.
        options.put("per_page", String.valueOf(30));
        options.put("page", String.valueOf(pageIndex));
        service.getAllByTopicId(topicId, options, cb);
    }

    /**
     * Comments on a show are read through this reply service and come back as a CommentEntity
     * list, not as reply types.
     */
    public void getAllByShowId(int show_id, int pageIndex, Callback<CommentEntity.CommentList> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "user");
        options.put("per_page", String.valueOf(30));
        options.put("page", String.valueOf(pageIndex));
        service.getAllByShowId(show_id, options, cb);
    }

    public void create(int topicId, ReplyInfo reply, Callback<ReplyEntity.ReplyObj> cb) {
        // reply goes to the service as one object rather than as options. topicId selects the
        // topic being replied to.
        service.create(topicId, reply, cb);
    }

    public void upvote(int replyId, Callback<JsonObject> cb) {
        service.upvote(replyId, cb);
    }

    public void favorite(int replyId, Callback<JsonObject> cb) {
        service.favorite(replyId, cb);
    }
}
