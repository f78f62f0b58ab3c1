/*
 * Declares the app's custom push message permission name as a string constant that code can
 * reference.
 */
package com.lanvelor.zhiqiu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanvelor.zhiqiu.permission.JPUSH_MESSAGE";
  }
}
