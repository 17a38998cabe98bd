/*
 * Describes one camera and the nvr it belongs to: the camera guid, name, remark and channel id,
 * plus the nvr guid, name and serial. All seven fields are Strings passed through their accessors
 * unchanged, and the class implements Serializable.
 */
package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

public class VideoSurveillanceBean implements Serializable {
    private String cameraRemark;
    private String cameraGuid;
    private String cameraName;
    /**
     * channelId is a String, not a number, so any numeric channel must be parsed by the caller,
     * and it is null until set.
     */
    private String channelId;
    private String nvrGuid;
    private String nvrName;
    private String nvrSerial;

    public String getNvrName() {
        return nvrName;
    }

    public void setNvrName(String nvrName) {
        this.nvrName = nvrName;
    }

    public String getNvrSerial() {
        return nvrSerial;
    }

    public void setNvrSerial(String nvrSerial) {
        this.nvrSerial = nvrSerial;
    }

    public String getNvrGuid() {
        return nvrGuid;
    }

    public void setNvrGuid(String nvrGuid) {
        this.nvrGuid = nvrGuid;
    }

    public String getCameraRemark() {
        return cameraRemark;
    }

    public void setCameraRemark(String cameraRemark) {
        this.cameraRemark = cameraRemark;
    }

    public String getCameraGuid() {
        return cameraGuid;
    }

    public void setCameraGuid(String cameraGuid) {
        this.cameraGuid = cameraGuid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
