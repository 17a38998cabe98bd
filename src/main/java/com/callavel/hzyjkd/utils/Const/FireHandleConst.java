/*
 * Two codes that tell a fire opened from history apart from one opened from live alerts.
 */
package com.callavel.hzyjkd.utils.Const;

public class FireHandleConst {
    public static final int FROM_RECORD = 801; // 历史火警跳转
    public static final int FROM_ALERT = 800; // 实时火警跳转
}
