/*
 * Fetches the followed feed and the public feed a page at a time. Both methods send the same
 * include and page-size options and differ only in which service call they make. Results return
 * asynchronously through cb.
 */
package com.jalderio.jalderio.model;

import android.content.Context;

import com.jalderio.jalderio.api.FeedApi;
import com.jalderio.jalderio.base.OMModel;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.FeedEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

public class FeedModel extends OMModel {
    public FeedApi service;

    public FeedModel(Context context) {
        super(context, AuthType.AUTH_TYPE_PASSWORD, new PasswordGrantHandler( context));
        this.service = restAdapter.create(FeedApi.class);
    }

    public void getFollowedFeeds(int pageIndex, Callback<FeedEntity> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "user,carousel");
        // Both feeds use 30 items per page; change the value in both methods to keep them
        // matching.
        options.put("per_page", "30");
        options.put("page", String.valueOf(pageIndex));
        service.getFollowedFeeds(options, cb);
    }

    public void getPublicFeeds(int pageIndex, Callback<FeedEntity> cb) {
        Map<String, String> options = new HashMap<>();
        options.put("include", "user,carousel");
        options.put("per_page", "30");
        options.put("page", String.valueOf(pageIndex));
        service.getPublicFeeds(options, cb);
    }
}
