// Stand-in for the Baidu map SDK (not served by any registry): the camera (centre and zoom level). The stand-in
// projects equirectangularly: 256 * 2^zoom dp per 360 degrees, both ways.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double pixelsPerDegree(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom) / 360;
    }
}
