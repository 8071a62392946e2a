/*
 * String values naming advert target kinds, held on a source-only annotation so they act as
 * compile-time constants.
 */
package com.jalderio.jalderio.common.qualified;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdvertType {
    String ADVERT_TYPE_WEB = "web";
    String ADVERT_TYPE_SHOW = "show";
    String ADVERT_TYPE_USER = "user";
    String ADVERT_TYPE_CHANNEL = "channel";
    String ADVERT_TYPE_TWEET = "tweet";
    String ADVERT_TYPE_CHATROOM = "chat_room";
    String ADVERT_TYPE_UNKNOW = "unknow";
}
