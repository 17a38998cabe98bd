// Stand-in for the Baidu map SDK (not served by any registry): something placed on the map (here only Marker).
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
