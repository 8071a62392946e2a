package com.jalderio.jalderio.entities;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.entities.info.CommentInfo;

import java.util.List;

/**
 * Wrappers for show comment payloads, as non-static inner classes of this type.
 */
public class CommentEntity {

    public class CommentList {
        public List<CommentInfo> data;

        public List<CommentInfo> getData() {
            return data;
        }
    }

    /**
     * Single comment wrapper; meta stays a raw JsonObject (e.g. credits_count).
     */
    public class CommentObject {
        public CommentInfo data;
        public JsonObject meta;

        public CommentInfo getData() {
            return data;
        }

        public JsonObject getMeta() {
            return meta;
        }
    }
}
