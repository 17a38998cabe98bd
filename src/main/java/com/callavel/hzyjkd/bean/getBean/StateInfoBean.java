/*
 * Holds four strings with plain accessors: state, stateGroup and an id for each. It implements
 * Serializable, so instances can pass through Java object serialization, since all four fields are
 * Strings.
 */
package com.callavel.hzyjkd.bean.getBean;

import java.io.Serializable;

public class StateInfoBean implements Serializable {
    private String state;
    private String stateGroup;
    /**
     * The ids are kept as strings, so no numeric parsing or range check happens here.
     */
    private String stateGroupId;
    private String stateId;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateGroup() {
        return stateGroup;
    }

    public void setStateGroup(String stateGroup) {
        this.stateGroup = stateGroup;
    }

    public String getStateGroupId() {
        return stateGroupId;
    }

    public void setStateGroupId(String stateGroupId) {
        this.stateGroupId = stateGroupId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }
}
