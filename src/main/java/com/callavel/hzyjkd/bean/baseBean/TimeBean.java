package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * A point in time as the server sends it: {"time": epoch milliseconds}.
 */
public class TimeBean implements Serializable {
    private long time;

    public long getTime() {
        return time;
    }
}
