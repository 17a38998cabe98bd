// Stand-in for the Baidu location SDK (not served by any registry): locates the device. start() reports the last known
// fix of Android's LocationManager (GPS first, then network) and every later fix of those
// providers, always on the main thread, until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final long MIN_INTERVAL_MS = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (option.openGps) providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.retainAll(lm.getAllProviders());
        try {
            for (String provider : providers) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    break;
                }
            }
            for (String provider : providers) {
                // Updates use a fixed one-second interval whatever the option holds. The Baidu
                // client takes its interval from the option's scan span, and a span under one
                // second gives a single fix.
                lm.requestLocationUpdates(provider, MIN_INTERVAL_MS, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: nothing is reported
        }
    }

    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
    }

    private void deliver(Location location) {
        // Coordinates pass through unconverted, whereas the Baidu client returns them in the
        // option's coordinate type.
        final BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
