/*
 * Wraps CountDownTimer so a caller passes a callback instead of subclassing. The timer is built
 * once in the constructor; start runs it, calling start again restarts the full count, and stop
 * cancels it, after which onFinish is not called.
 */
package com.callavel.hzyjkd.utils;

import android.os.CountDownTimer;

public class TimerUtils {
    private CountDownTimer countDownTimer;

    public TimerUtils(long millisInFuture, long countDownInterval, final OnBaseTimerCallBack callBack) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                callBack.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        };
    }

    public void start() {
        countDownTimer.start();
    }

    public void stop() {
        countDownTimer.cancel();
    }

    public interface OnBaseTimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
