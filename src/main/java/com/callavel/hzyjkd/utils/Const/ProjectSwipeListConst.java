/*
 * Consecutive codes 355 to 359 for project lists filtered by fire, fault, offline, hidden trouble
 * or shield status.
 */
package com.callavel.hzyjkd.utils.Const;

public class ProjectSwipeListConst {
    public static final int FIRE_PROJECT = 355; //火警信息
    public static final int FAULT_PROJECT = 356; //故障信息
    public static final int OFFLINE_PROJECT = 357; //离线信息
    public static final int HIDDEN_TROUBLE_PROJECT = 358; //隐患信息
    public static final int SHIELD_PROJECT = 359; //屏蔽信息
}
