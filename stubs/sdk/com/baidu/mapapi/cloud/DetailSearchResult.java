// Stand-in for the Baidu map SDK cloud search (not served by any registry): a detail search answer (one POI).
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {

    public int status;
    public String message;
    public CloudPoiInfo poiInfo;

    /** {"status":0,"message":..,"contents":[POI]} (or "content":POI) */
    public void parseFromJSON(JSONObject jo) throws JSONException {
        status = jo.getInt("status");
        message = jo.optString("message");
        JSONObject content = jo.optJSONObject("content");
        JSONArray contents = jo.optJSONArray("contents");
        if (content == null && contents != null && contents.length() > 0) {
            content = contents.getJSONObject(0);
        }
        poiInfo = content != null ? CloudPoiInfo.fromJSON(content) : null;
    }
}
