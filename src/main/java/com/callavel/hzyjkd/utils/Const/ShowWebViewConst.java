/*
 * Consecutive codes 2128 to 2130 picking which web page content is shown.
 */
package com.callavel.hzyjkd.utils.Const;

//网页信息
public class ShowWebViewConst {
    public static final int QUESTION_TYPE = 2128; //问题类型
    public static final int FIRE_KNOWLEDGE = 2129; //消防知识
    public static final int VIDEO_LINKAGE = 2130; //视频监控
}
