/*
 * String values for single and group chat message types, held as source-only constants.
 */
package com.jalderio.jalderio.common.qualified;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChatType {

    String CHAT_TYPE_SINGLE = "private_chat_message";
    String CHAT_TYPE_GROUP = "group_chat_message";

}
