/*
 * Groups four holders for show and channel data: ShowList and ChannelList carry lists, while
 * ShowObject and ChannelObject carry a single item, each in a field named data. They are inner,
 * not static, classes, so building one with new needs an enclosing ShowEntity instance, as in
 * entity.new ShowList().
 */
package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.ShowInfo;

import java.util.List;

public class ShowEntity {

    public class ShowList {
        public List<ShowInfo> data;

        public List<ShowInfo> getData() {
            return data;
        }

        public void setData(List<ShowInfo> data) {
            this.data = data;
        }
    }

    /**
     * Single-item counterpart of ShowList; data stays null until it is set.
     */
    public class ShowObject {
        public ShowInfo data;

        public ShowInfo getData() {
            return data;
        }

        public void setData(ShowInfo data) {
            this.data = data;
        }
    }

    public class ChannelList {
        public List<ChannelInfo> data;

        public List<ChannelInfo> getData() {
            return data;
        }

        public void setData(List<ChannelInfo> data) {
            this.data = data;
        }
    }
    public class ChannelObject {
        public ChannelInfo data;

        public ChannelInfo getData() {
            return data;
        }

        public void setData(ChannelInfo data) {
            this.data = data;
        }
    }

}
