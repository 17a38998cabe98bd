// Stand-in for the Baidu map SDK cloud search (not served by any registry): a POI search answer.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {

    public int status;
    public String message;
    public int total;
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    /** {"status":0,"message":..,"total":..,"size":..,"contents":[POI, ..]} */
    public void parseFromJSON(JSONObject jo) throws JSONException {
        status = jo.getInt("status");
        message = jo.optString("message");
        total = jo.optInt("total");
        size = jo.optInt("size");
        poiList.clear();
        JSONArray contents = jo.optJSONArray("contents");
        if (contents != null) {
            for (int i = 0; i < contents.length(); i++) {
                poiList.add(CloudPoiInfo.fromJSON(contents.getJSONObject(i)));
            }
        }
    }
}
