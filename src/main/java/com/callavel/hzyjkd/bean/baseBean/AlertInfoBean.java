/*
 * Gathers one alert: its id, state group, content, happen and receive times as text, a type string
 * and a URL, plus nested beans for the place, area, project, device, camera and state it concerns.
 * It only stores references, so each getter returns the very object that was set, and changes made
 * through it are seen by every holder of this alert. Since the class is Serializable, each nested
 * bean must also be serializable for the alert to be written out.
 */
package com.callavel.hzyjkd.bean.baseBean;

import com.callavel.hzyjkd.bean.getBean.StateInfoBean;

import java.io.Serializable;

public class AlertInfoBean implements Serializable {

    private String alertId;
    private String stateGroup;
    private String alertContent;
    private String happenTime;
    private String receiveTime;
    private PlaceBean placeInfo;
    private AreaInfoBean areaInfo;
    private ProjectInfoBean projectInfo;
    private DeviceInfoBean deviceInfo;
    private CameraInfoBean cameraInfo;
    private String mType;
    private String url;
    private StateInfoBean stateInfo;


    /**
     * The alert id is a String with no format check; any value, including null, is kept as given.
     */
    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

            public String getStateGroup() {
                return stateGroup;
            }

            public void setStateGroup(String stateGroup) {
                this.stateGroup = stateGroup;
            }

            public String getAlertContent() {
                return alertContent;
            }

            public void setAlertContent(String alertContent) {
                this.alertContent = alertContent;
            }

            /**
             * Happen and receive times are plain strings here, unlike the TimeBean fields of the
             * device beans, so no formatting and no "-" fallback is applied.
             */
            public String getHappenTime() {
                return happenTime;
            }

            public void setHappenTime(String happenTime) {
                this.happenTime = happenTime;
            }

            public String getReceiveTime() {
                return receiveTime;
            }

            public void setReceiveTime(String receiveTime) {
                this.receiveTime = receiveTime;
            }

            public PlaceBean getPlaceInfo() {
                return placeInfo;
            }

            public void setPlaceInfo(PlaceBean placeInfo) {
                this.placeInfo = placeInfo;
            }

            public AreaInfoBean getAreaInfo() {
                return areaInfo;
            }

            public void setAreaInfo(AreaInfoBean areaInfo) {
                this.areaInfo = areaInfo;
            }

            public ProjectInfoBean getProjectInfo() {
                return projectInfo;
            }

            public void setProjectInfo(ProjectInfoBean projectInfo) {
                this.projectInfo = projectInfo;
            }

            /**
             * Returns the DeviceInfoBean as set, so its state list and derived date text come from
             * that object and are not copied into the alert.
             */
            public DeviceInfoBean getDeviceInfo() {
                return deviceInfo;
            }

            public void setDeviceInfo(DeviceInfoBean deviceInfo) {
                this.deviceInfo = deviceInfo;
            }

            public CameraInfoBean getCameraInfo() {
                return cameraInfo;
            }

            public void setCameraInfo(CameraInfoBean cameraInfo) {
                this.cameraInfo = cameraInfo;
            }

            /**
             * The field mType gives accessors getMType and setMType. JavaBeans naming keeps the
             * case of a name whose first two letters are uppercase, so tools see the property as
             * MType, not mType.
             */
            public String getMType() {
                return mType;
            }

            public void setMType(String mType) {
                this.mType = mType;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public StateInfoBean getStateInfo() {
                return stateInfo;
            }

            public void setStateInfo(StateInfoBean stateInfo) {
                this.stateInfo = stateInfo;
            }


}
