/*
 * Holds tweets either as a list in TweetList or as a single TweetObj, each in a data field; both
 * are inner classes and need an enclosing TweetEntity instance to construct with new.
 */
package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.TweetInfo;

import java.util.List;

public class TweetEntity {
    public class TweetList {
        public List<TweetInfo> data;

        public List<TweetInfo> getData() {
            return data;
        }

        public void setData(List<TweetInfo> data) {
            this.data = data;
        }
    }

    public class TweetObj {
        public TweetInfo data;

        public TweetInfo getData() {
            return data;
        }

        public void setData(TweetInfo data) {
            this.data = data;
        }
    }
}
