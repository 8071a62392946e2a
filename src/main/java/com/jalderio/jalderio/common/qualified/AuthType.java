/*
 * String names of auth types. The password value also names a token preferences file.
 */
package com.jalderio.jalderio.common.qualified;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AuthType {

    String AUTH_TYPE_CLIENT = "client";
    String AUTH_TYPE_PASSWORD = "password";
}
