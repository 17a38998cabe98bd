package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * The camera watching an alert's device.
 */
public class CameraInfoBean implements Serializable {
    private String cameraUrl;

    public String getCameraUrl() {
        return cameraUrl;
    }
}
