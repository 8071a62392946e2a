/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.jalderio.jalderio;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jalderio.jalderio.permission.JPUSH_MESSAGE";
  }
}
