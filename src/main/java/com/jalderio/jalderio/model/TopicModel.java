/*
 * Wraps the topic endpoints: listing a group's topics, reading one topic with its replies,
 * creating a topic with image paths, upvoting, favoriting and reporting. Each call is asynchronous
 * and passes options and cb to a Retrofit service built in the constructor with password-grant
 * authentication.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.TopicApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class TopicModel extends OMModel {
    public TopicApi service;

    public TopicModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(  context));
        this.service = restAdapter.create(TopicApi.class);
    }

    public void getAllByGroupId(int pageIndex, int groupId, String view, Callback<TopicEntity.TopicList> cb) {
        Map<String, String> options = new HashMap<>();
        // view is sent unchanged as the filter value; a null view puts a null entry in the map.
        options.put("filter", view);
        options.put("include", "user");
        options.put("per_page", "20");
        options.put("page", String.valueOf(pageIndex));
        service.getAllByGroupId(groupId, options, cb);
    }

    public void getTopicById(int topicId, Callback<TopicEntity.TopicObj> cb) {
        Map<String, String> options = new HashMap<>();
        // Replies, and each reply's user, come embedded in the topic. The page size is 30, but no
        // page number is sent.
        options.put("include", "user,images,voted_users,replies,replies.user");
        options.put("per_page", "30");
        service.getTopicById(topicId, options, cb);
    }

    public void create(int groupId, TopicInfo topic, List<String> itemsPath, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "images");
        // The array always has nine slots. Paths fill it from index 0 in list order and the
        // remaining slots stay null, so two paths set slots 0 and 1 and leave 2 to 8 null. A tenth
        // path throws ArrayIndexOutOfBoundsException.
        String[] imagesPath = new String[9];
        int i = 0;
        for (String item : itemsPath) {
            imagesPath[i] = item;
            i++;
        }
        service.create(groupId, options, topic, imagesPath, cb);
    }

    public void upvote(int topicId, String byuser_id, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        if (byuser_id != null) {
            // force is added only when byuser_id is not null, the same as in ShowModel.upvote.
            options.put("force", byuser_id);
        }
        service.upvote(topicId, options, cb);
    }

    public void favorite(int topicId, Callback<JsonObject> cb) {
        service.favorite(topicId, cb);
    }

    public void report(int topicId, String reason, Callback<JsonObject> cb) {
        // reason goes to the service as its own argument rather than in an options map.
        service.report(topicId, reason, cb);
    }
}
