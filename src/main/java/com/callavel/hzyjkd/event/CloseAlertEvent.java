/*
 * Event carrying an int flag that says what to close: the full-screen alert activity or the fire
 * alarm voice service.
 */
package com.callavel.hzyjkd.event;

public class CloseAlertEvent {
    public static final int CLOSE_ALERT_ACTIVITY = 0x0001;     // 关闭全屏报警AlertActivity
    public static final int CLOSE_ALERT_SERVICE = 0x0002;     // 关闭消防报警语音service

    private int closeType;

    public CloseAlertEvent(int closeType) {
        this.closeType = closeType;
    }

    public int getCloseType() {
        return closeType;
    }
}
