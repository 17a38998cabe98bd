// Stand-in for the Baidu map SDK (not served by any registry): SDKInitializer.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The stand-in map needs no native library, key check or engine start, so there is nothing to set up. */
    public static void initialize(Context context) {
    }
}
