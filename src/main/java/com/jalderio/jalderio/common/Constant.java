/*
 * Holds app-wide constants: a log tag, image cache size limits, enums for register, tab,
 * notification, feed and show-click choices, and preference keys and relative cache directory
 * names.
 */
package com.jalderio.jalderio.common;

public class Constant {
    // 调试用的Log标签
    public final static String TAG = "oralmaster_logger";

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /** 图片内存缓存大小 */
    public final static int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /** 图片磁盘缓存大小 40 MB*/
    public final static int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;

    /** 注册,登录时选择的用户注册类型 **/
    public enum RegisterType {
        WeiBo, WeiXin, Mobile
    };

    /** 底部导航tab **/
    public enum TABSELECTION {
        PICKED(0), SHOW(1), MESSAGE(2), DISCOVER(3), ME(4);
        private int code = 0;

        private TABSELECTION(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // Returns the tab index rather than the name, so MESSAGE prints as "2", for example
            // when concatenated into a string.
            return String.valueOf(this.code);
        }
    }

    /** 消息通知类型 **/
    public enum NotificationType {
        Tweet, Topic, At, Show
    };

    /** 关注动态类型 **/
    public enum FeedType {
        Followed, Public
    };

    /** "秀"点击进入评论类型 **/
    public enum ShowClickType {
        Cover, Avatar, Channel
    };

    //Notification相关
    public static final String IS_CLICK_HOME = "is_click_home";

    //广告已经显示的时间时间戳（毫秒）
    public static final String ADVERT_DISPLAY_TIMESTAMP = "advert_display_timestamp";

    public static final String ADVERT_IMAGE_CACHE_DIRECTORY = "cache/advert";

    public static final String VOICE_CACHE_DIRECTORY = "cache/audio";

}
