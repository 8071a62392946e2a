package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.TopicInfo;

import java.util.List;

/**
 * TopicList carries many topics under data, TopicObj a single one; both are non-static
 * inner classes.
 */
public class TopicEntity {
    public class TopicList {
        public List<TopicInfo> data;

        public List<TopicInfo> getData() {
            return data;
        }
    }

    public class TopicObj {
        public TopicInfo data;

        public TopicInfo getData() {
            return data;
        }
    }
}
