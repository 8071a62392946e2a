/*
 * String values naming shareable content kinds. Most match AdvertType values, but chatroom has no
 * underscore here, unlike chat_room there.
 */
package com.jalderio.jalderio.common.qualified;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享类型
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareType {

    String SHARE_TYPE_SHOW = "show";
    String SHARE_TYPE_WEB = "web";
    String SHARE_TYPE_USER = "user";
    String SHARE_TYPE_CHANNEL = "channel";
    String SHARE_TYPE_TWEET = "tweet";
    String SHARE_TYPE_CHATROOM = "chatroom";
    String SHARE_TYPE_UNSUPPORT = "unsupport";
}
