package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.ReplyInfo;

import java.util.List;

/**
 * ReplyList carries many replies under data, ReplyObj a single one; both are non-static
 * inner classes.
 */
public class ReplyEntity {
    public class ReplyList {
        public List<ReplyInfo> data;

        public List<ReplyInfo> getData() {
            return data;
        }
    }

    public class ReplyObj {
        public ReplyInfo data;

        public ReplyInfo getData() {
            return data;
        }
    }
}
