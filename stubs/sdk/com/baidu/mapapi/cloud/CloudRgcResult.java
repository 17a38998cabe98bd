// Stand-in for the Baidu map SDK cloud search (not served by any registry): a cloud reverse-geocoding answer.
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRgcResult {

    public int status;
    public String message;
    public String address;
    public double latitude;
    public double longitude;

    /** {"status":0,"message":..,"formatted_address":..,"location":{"lat":..,"lng":..}} */
    public void parseFromJSON(JSONObject jo) throws JSONException {
        status = jo.getInt("status");
        message = jo.optString("message");
        address = jo.optString("formatted_address");
        JSONObject location = jo.optJSONObject("location");
        if (location != null) {
            latitude = location.getDouble("lat");
            longitude = location.getDouble("lng");
        }
    }
}
