// Stand-in for the Baidu map SDK (not served by any registry): a change of the camera; unset parts keep their value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus applyTo(MapStatus current, float density) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            if (width > 0 && height > 0) {
                // largest zoom at which the whole box fits into width x height pixels
                double perDegree = Math.min(
                        width / (bounds.northeast.longitude - bounds.southwest.longitude),
                        height / (bounds.northeast.latitude - bounds.southwest.latitude));
                newZoom = (float) (Math.log(perDegree * 360 / (256 * density)) / Math.log(2));
            }
        }
        return new MapStatus(newTarget, newZoom);
    }
}
