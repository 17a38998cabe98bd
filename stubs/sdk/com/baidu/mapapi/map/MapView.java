// Stand-in for the Baidu map SDK (not served by any registry): the map view. It is not a map
// renderer: it draws a plain background and each marker's icon, projected around the camera
// centre, places the shown InfoWindow above its point as a child view, and turns a tap on an icon
// into a marker click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xF0, 0xED, 0xE5);

    private final BaiduMap map;
    private boolean laidOut;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no vendor logo. */
    public void setLogoPosition(LogoPosition position) {
    }

    /** The stand-in has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing runs in the background of the stand-in map, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background of the stand-in map, so there is nothing to pause. */
    public void onPause() {
    }

    /** The stand-in map holds no native resources to free. */
    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            float[] p = project(window.position);
            int markerHeight = 0;
            // the window of a marker (shown at marker.getPosition()) goes above that marker's icon
            for (Marker m : map.getMarkers()) {
                if (m.position == window.position) markerHeight = iconBounds(m).height();
            }
            int x = (int) p[0] - v.getMeasuredWidth() / 2;
            int y = (int) p[1] - markerHeight + window.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        if (!laidOut) {
            laidOut = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLaidOut();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Marker m : map.markersByZIndex()) {
            if (m.icon == null) continue;
            Drawable d = m.icon.getDrawable(getContext());
            d.setBounds(iconBounds(m));
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.markersByZIndex();
            int slop = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = markers.size() - 1; i >= 0; i--) {
                Rect r = iconBounds(markers.get(i));
                r.inset(-slop, -slop);
                if (r.contains((int) event.getX(), (int) event.getY())) {
                    map.performMarkerClick(markers.get(i));
                    break;
                }
            }
        }
        return true;
    }

    /** Screen position (x, y) of a point for the current camera. */
    private float[] project(LatLng point) {
        MapStatus status = map.getMapStatus();
        double k = MapStatus.pixelsPerDegree(status.zoom, getResources().getDisplayMetrics().density);
        return new float[]{
                (float) (getWidth() / 2.0 + (point.longitude - status.target.longitude) * k),
                (float) (getHeight() / 2.0 - (point.latitude - status.target.latitude) * k)};
    }

    /** The icon stands on the marker's point, centred horizontally. */
    private Rect iconBounds(Marker m) {
        float[] p = project(m.position);
        int fallback = (int) (24 * getResources().getDisplayMetrics().density);
        Drawable d = m.icon != null ? m.icon.getDrawable(getContext()) : null;
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : fallback;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : fallback;
        return new Rect((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
    }
}
