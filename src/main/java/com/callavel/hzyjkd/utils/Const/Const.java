package com.callavel.hzyjkd.utils.Const;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.callavel.hzyjkd.R;

import java.util.List;

public class Const {
    /**
     * Set when the session was found logged out; LoginActivity then shows the "account abnormal"
     * dialog once and resets it.
     */
    public static boolean isLogoutTime = false;
    /**
     * Read by JPushReceiver before it forwards a custom message.
     */
    public static boolean isForeground = false;

    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean notEmpty(Object object) {
        return object != null;
    }

    /**
     * Size of the list, 0 for null.
     */
    public static int judgeListNull(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Colour of a state group: 1 fire and 4, 5, 8, 9 (linkage) red; 2 fault, 3 shield, 91, 92
     * orange; anything else (90 normal) green, as the project markers on the map.
     */
    public static int getStateColor(Context context, int stateGroup) {
        switch (stateGroup) {
            case 1:
            case 4:
            case 5:
            case 8:
            case 9:
                return ContextCompat.getColor(context, R.color.red);
            case 2:
            case 3:
            case 91:
            case 92:
                return ContextCompat.getColor(context, R.color.orange);
            default:
                return ContextCompat.getColor(context, R.color.green);
        }
    }

    /**
     * Same as the int version; a state id that is not a number counts as normal.
     */
    public static int getStateColor(Context context, String stateGroup) {
        int state;
        try {
            state = Integer.parseInt(stateGroup);
        } catch (NumberFormatException e) {
            state = 90;
        }
        return getStateColor(context, state);
    }

    /**
     * Whether this app's process is the one the user is looking at.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
