/*
 * Stand-in for Baidu's location SDK, whose device and server side can't be had here: start()
 * takes the newest last known location from Android's LocationManager, asks Android's Geocoder for
 * its address when the option needs one (the thoroughfare is the street), and tells every
 * registered listener. Nothing is told when no location is known.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return;
        }
        BDLocation found = new BDLocation();
        if (option.needAddress) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    found.setStreet(addresses.get(0).getThoroughfare());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(found);
        }
    }

    /** start() looks the location up once, so nothing is left running to stop. */
    public void stop() {
    }
}
