/*
 * List-screen codes 358 to 361; technical support takes 360 though declared last, and 358 and 359
 * also appear in ProjectSwipeListConst.
 */
package com.callavel.hzyjkd.utils.Const;

public class ShowListAcConst {
    public static final int QUESTION_TYPE = 358; //问题类型
    public static final int FIRE_KNOWLEDGE_TYPE = 359; //消防知识
    public static final int VIDEO_SURVEILLANCE_TYPE = 361; //视频监控
    public static final int TECHNICAL_SUPPORT_TYPE = 360; //技术支持
}
