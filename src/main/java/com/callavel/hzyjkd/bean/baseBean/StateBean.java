package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * One current state of a device.
 */
public class StateBean implements Serializable {
    private String stateName;

    public String getStateName() {
        return stateName;
    }
}
