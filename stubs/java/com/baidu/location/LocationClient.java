// Stand-in for the Baidu location SDK's client (a location device, not rebuilt here). It takes its
// fixes from the phone's own android.location.LocationManager GPS provider, requested at the scan
// span set in LocationClientOption, and hands each to the registered listeners as a BDLocation
// (GPS fix type, speed in km/h, accuracy as radius, bearing as direction, local time as
// "yyyy-MM-dd HH:mm:ss").
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation();
            fix.setLocType(BDLocation.TypeGpsLocation);
            // Coordinates are the GPS provider's WGS-84 values as given, and the option's
            // coordinate type is ignored, unlike Baidu's client, which returns them in the
            // requested type such as bd09ll.
            fix.setLatitude(location.getLatitude());
            fix.setLongitude(location.getLongitude());
            fix.setAltitude(location.getAltitude());
            fix.setSpeed(location.getSpeed() * 3.6f);
            fix.setRadius(location.getAccuracy());
            fix.setDirection(location.getBearing());
            fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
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
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts, or restarts at the current scan span, the GPS requests. */
    public void start() {
        if (started) {
            locationManager.removeUpdates(gpsListener);
        }
        // A span under 1000 ms asks here for continuous updates, while Baidu's client then locates
        // only once.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, option.scanSpan), 0f,
                gpsListener, Looper.getMainLooper());
        started = true;
    }

    public void stop() {
        if (started) {
            locationManager.removeUpdates(gpsListener);
            started = false;
        }
    }
}
