// Stand-in for the Baidu map SDK (not served by any registry): a marker image. It keeps the resource id and loads
// the drawable (PNG or XML) the first time the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Drawable getDrawable(Context context) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }
}
