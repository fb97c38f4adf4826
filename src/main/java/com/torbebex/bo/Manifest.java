/*
 * Declares the app's custom JPush message permission name as a string constant.
 */
package com.torbebex.bo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torbebex.bo.permission.JPUSH_MESSAGE";
  }
}
