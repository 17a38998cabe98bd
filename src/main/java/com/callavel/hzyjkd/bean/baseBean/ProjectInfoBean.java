/*
 * Holds a project's id, name, district, address, contact numbers and location, read only through
 * getters; nothing here assigns a field, so an unset one returns null. LocationBean is
 * Serializable too, so the nested location does not stop the bean from being serialized.
 */
package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * One project's details; also held by AlertInfoBean, so it is Serializable.
 */
public class ProjectInfoBean implements Serializable {
    private String projectId;
    private String projectName;
    private String districtName;
    private String projectAddress;
    /**
     * The project's own number, kept apart from managerPhone below.
     */
    private String phone;
    private String managerName;
    private String managerPhone;
    /**
     * Null when the answer has no location, so check it before reading the coordinates.
     */
    private LocationBean projectLocation;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public LocationBean getProjectLocation() {
        return projectLocation;
    }
}
