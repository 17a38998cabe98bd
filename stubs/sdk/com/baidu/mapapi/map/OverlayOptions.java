// Stand-in for the Baidu map SDK (not served by any registry): the description of an overlay to add (here only MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Marker createOverlay(BaiduMap map);
}
