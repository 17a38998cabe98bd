package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * Coordinates of a place or project; 0 when unknown.
 */
public class LocationBean implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
