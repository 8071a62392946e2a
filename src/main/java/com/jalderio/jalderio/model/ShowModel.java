/*
 * Wraps the show and channel endpoints: listing and reading shows, publishing, voting, favoriting
 * and commenting, browsing and subscribing to channels, and reporting plays and completed shares.
 * Each method fills an options map with include lists, paging, sort order or ids. It passes the
 * map with cb to an asynchronous Retrofit service built in the constructor with password-grant
 * authentication.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.api.ShowApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.CommentInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class ShowModel extends OMModel {
    ShowApi service;

    public ShowModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler(  context));
        this.service = restAdapter.create(ShowApi.class);
    }

    public void getShowList(int pageIndex, Callback<ShowEntity.ShowList> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "channel,images,user");
        // Shows are paged 20 at a time, with channel, images and user embedded.
        options.put("per_page", "20");
        options.put("page", String.valueOf(pageIndex));
        service.getShowList(options, cb);
    }

    /**
     * @param showId show id
     * @param cb     callback
     *
     */
    public void getShowById(int showId, Callback<ShowEntity.ShowObject> cb) {
        Map<String, String> options = new HashMap<>();
        // One request brings the show with its author, images, voters, channel and comments. No
        // paging option is sent.
        options.put("include", "user,images,voted_users,channel,comments");
        service.getShow(showId, options, cb);
    }

    public void storeShow(Map<String, String> options, Callback<JsonObject> cb) {
        // options is passed exactly as the caller built it, and nothing is added here.
        service.publishShow(options, cb);
    }

    /**
     * @param cb Callback
     */
    public void upvote(int showId, String byuser_id, Callback<JsonObject> cb) {
        Map<String, String> options = new HashMap<>();
        // force is sent only when byuser_id is given. With null, the map stays empty.
        if (byuser_id != null) {
            options.put("force", byuser_id);
        }
        service.upvote(showId, options, cb);
    }

    /**
     * Like Api
     *
     * @param showId show id
     */
    public void favorite(int showId, Callback<JsonObject> cb) {
        service.setFavorite(showId, cb);
    }

    public void createComment(String showId, CommentInfo comment, ArrayList<Integer> at_users, Callback<CommentEntity.CommentObject> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("show_id", showId);
        // The size check only skips the loop; an empty list would leave the map unchanged anyway.
        // A null list throws NullPointerException here. A list of 7 and 9 becomes at_user_ids[0]=7
        // and at_user_ids[1]=9.
        if(at_users.size()>0){
            int i = 0;
            for(int item : at_users){
                options.put("at_user_ids["+i+"]",String.valueOf(item));
                i++;
            }
        }
        service.createComment(options, comment, cb);
    }

    public void getAllChannels(int page ,Callback<ShowEntity.ChannelList> cb){
        Map<String,String> opts = new HashMap<>();
        opts.put("per_page","30");
        opts.put("page",String.valueOf(page));
        service.getAllChannels(opts,cb);
    }
    public void getChannelById(int channel_id,String orderBy,Callback<ShowEntity.ChannelObject> cb){
        Map<String,String> opts = new HashMap<>();
        // Embeds the channel's masters, tags and shows.
        opts.put("include","masters,tags,shows");
        // orderBy is sent as the orderby value without any check.
        opts.put("orderby",orderBy);
        service.getChannelById(channel_id,opts,cb);
    }
    public void getChannelShows(int channel_id,String orderBy,int page,Callback<ShowEntity.ShowList> cb){
        Map<String,String> opts = new HashMap<>();
        opts.put("per_page","30");
        opts.put("page",String.valueOf(page));
        // orderBy is passed through unchecked here as well, the same as in getChannelById.
        opts.put("orderby",orderBy);
        service.getChannelShows(channel_id,opts,cb);
    }
    public void setSubscription(int channel_id,Callback<JsonObject> cb){
        service.setSubscription(channel_id,cb);
    }
    public void startPlay(int show_id,Callback<JsonObject> cb){
        Map<String,String> opts = new HashMap<>();
        // Sends an empty options map; show_id is the only identifying value.
        service.startPlay(show_id,opts,cb);
    }
    public void shareComplete(int share_id,Callback<JsonObject> cb){
        Map<String,String> opts = new HashMap<>();
        // share_id is sent as a string under the key object_id rather than as a separate argument.
        opts.put("object_id",String.valueOf(share_id));
        service.shareComplete(opts,cb);
    }
    /**
     * Fetches subscriptions for user_id, 30 a page.
     */
    public void getUserSubscription(int user_id,int page,Callback<ShowEntity.ChannelList> cb){
        Map<String,String> opts = new HashMap<>();
        opts.put("per_page","30");
        opts.put("page",String.valueOf(page));
        service.getUserSubscription(user_id,opts,cb);
    }
}
