// Stand-in for the Baidu map SDK (not served by any registry): map gesture switches. The stand-in map is never rotated
// or tilted and has no compass, so these switches have nothing to turn off.
package com.baidu.mapapi.map;

public class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
