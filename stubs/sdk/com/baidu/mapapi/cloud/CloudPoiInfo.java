// Stand-in for the Baidu map SDK cloud search (not served by any registry): one POI of a search answer.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudPoiInfo {

    public String title;
    public String address;
    public double latitude;
    public double longitude;

    /** A POI object: "title", "address" and "location" as [longitude, latitude]. */
    static CloudPoiInfo fromJSON(JSONObject jo) {
        CloudPoiInfo poi = new CloudPoiInfo();
        poi.title = jo.optString("title");
        poi.address = jo.optString("address");
        JSONArray location = jo.optJSONArray("location");
        if (location != null && location.length() == 2) {
            poi.longitude = location.optDouble(0);
            poi.latitude = location.optDouble(1);
        }
        return poi;
    }
}
