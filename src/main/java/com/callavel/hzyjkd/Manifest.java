/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.callavel.hzyjkd;

public final class Manifest {
  public static final class permission {
    /**
     * 用于进行JPush的权限控制
     */
    public static final String JPUSH_MESSAGE = "com.callavel.hzyjkd.permission.JPUSH_MESSAGE";
  }
}
