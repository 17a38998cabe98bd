// Stand-in for the Baidu map SDK (not served by any registry): a marker on the map: position, z-index and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final BaiduMap map;
    final LatLng position;
    int zIndex;
    BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, int zIndex, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.zIndex = zIndex;
        this.icon = icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.refresh();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        map.refresh();
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }
}
