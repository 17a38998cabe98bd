// Stand-in for the Baidu map SDK (not served by any registry): the map controller of a MapView.
// It keeps the markers, the camera and the shown InfoWindow; MapView draws them and turns taps
// into marker clicks.
package com.baidu.mapapi.map;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    // Baidu's default camera: central Beijing
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;
    InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The stand-in draws a single kind of map, so there is no other type to switch to. */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Called once the MapView has been laid out; if that already happened, called soon after this. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = options.createOverlay(this);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus, mapView.getResources().getDisplayMetrics().density);
        refresh();
    }

    /** The stand-in moves the camera at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** Stand-in helper: delivers a tap on a marker (MapView calls it for taps on an icon; tests may too). */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Stand-in helper: the markers added so far, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in helper: the current camera. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The markers from bottom to top (ascending z-index). */
    List<Marker> markersByZIndex() {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker m1, Marker m2) {
                return m1.zIndex < m2.zIndex ? -1 : (m1.zIndex == m2.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    void onLaidOut() {
        loaded = true;
        if (onMapLoadedCallback != null) onMapLoadedCallback.onMapLoaded();
    }

    void remove(Marker marker) {
        markers.remove(marker);
        refresh();
    }

    void refresh() {
        mapView.invalidate();
        if (infoWindow != null) mapView.requestLayout();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
