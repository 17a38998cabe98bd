/*
 * Event built from a push message type string. The constructor converts the string once into one
 * of the int codes declared below, and receivers read that code back through getPushType.
 */
package com.callavel.hzyjkd.event;

public class JPushEvent {
    public static final int FIRE = 0x0501;           // 接收到火警报警消息
    public static final int FAULT = 0x0502;           // 接收到故障报警消息
    public static final int ABNORMAL = 0x0503;           // 接收到异常报警消息
    public static final int RESET = 0x0504;           // 接收到复位报警消息
    public static final int MESSAGE = 0x0505;           // 接收到消息
    public static final int NOTICE = 0x0506;           // 接收手动推送消息
    public static final int KNOWLEDGE = 0x0507;           // 接收消防知识
    public static final int REPORT = 0x0508;           // 接收报表
    public static final int URL = 0x0509;           // 接收消息

    private int pushType;

    public JPushEvent(String pushType) {
        this.pushType = typeOf(pushType);
    }

    public int getPushType() {
        return pushType;
    }

    /**
     * Matches exact lowercase strings only. Null or any unlisted value, such as "Fire" or "alarm",
     * falls back to RESET, so a receiver cannot tell an unknown type from a real reset.
     */
    private int typeOf(String pushType) {
        int type = RESET;
        // Needed because a switch on a null String throws NullPointerException.
        if (pushType == null) {
            return type;
        }
        switch (pushType) {
            case "fire":
                type = FIRE;
                break;
            case "fault":
                type = FAULT;
                break;
            case "abnormal":
                type = ABNORMAL;
                break;
            case "reset":
                type = RESET;
                break;
            case "message":
                type = MESSAGE;
                break;
            case "notice":
                type = NOTICE;
                break;
            case "knowledge":
                type = KNOWLEDGE;
                break;
            case "report":
                type = REPORT;
                break;
            case "url":
                type = URL;
                break;
        }
        return type;
    }
}
