/*
 * Holds tweet comments in two shapes: TweetCommentList for a list, and TweetComment for one
 * comment plus a meta object. Both are inner classes, so new needs an enclosing TweetCommentEntity
 * instance.
 */
package com.jalderio.jalderio.entities;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.info.TweetCommentInfo;

import java.util.List;

public class TweetCommentEntity {

    public class TweetCommentList {
        public List<TweetCommentInfo> data;

        public List<TweetCommentInfo> getData() {
            return data;
        }

        public void setData(List<TweetCommentInfo> data) {
            this.data = data;
        }
    }

    public class TweetComment {
        public TweetCommentInfo data;
        /**
         * Left as an untyped Gson JsonObject rather than a class such as MetaInfo, so no fixed set
         * of keys is enforced here.
         */
        public JsonObject meta;


        public TweetCommentInfo getData() {
            return data;
        }

        public void setData(TweetCommentInfo data) {
            this.data = data;
        }

        public JsonObject getMeta() {
            return meta;
        }

        public void setMeta(JsonObject meta) {
            this.meta = meta;
        }
    }
}
