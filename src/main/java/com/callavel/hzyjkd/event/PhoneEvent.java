package com.callavel.hzyjkd.event;

/**
 * Call state from InitService's phone listener: TelephonyManager.CALL_STATE_IDLE, RINGING or
 * OFFHOOK. AlertService pauses the alarm sound during a call.
 */
public class PhoneEvent {
    private int phoneState;

    public PhoneEvent(int phoneState) {
        this.phoneState = phoneState;
    }

    public int getPhoneState() {
        return phoneState;
    }
}
