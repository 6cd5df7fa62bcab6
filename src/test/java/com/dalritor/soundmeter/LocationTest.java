/*
 * Checks that the street of the current place reaches the main screen and the next saved record.
 * The test grants the location and audio permissions, sets a last known GPS location and shadows
 * Geocoder so that any place resolves to an address on the street in StreetGeocoder.street. It
 * then starts main, idles the looper, reads the position view and measures for 1.5 s to read the
 * stored position name.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.StreetGeocoder.class, instrumentedPackages = "com.dalritor.soundmeter")
public class LocationTest {

    /** A geocoder whose address for any place is on the street the test names. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Static, so the test can set it before main starts and every shadow instance sees it.
         */
        static String street;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates are ignored, and only the thoroughfare is set.
            Address address = new Address(Locale.CHINA);
            address.setThoroughfare(street);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theStreetShowsAndIsSavedWithTheNextRecord() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        StreetGeocoder.street = "Nanjing Road";

        MainActivity main = Records.startMain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nanjing Road", main.positionView.getText().toString());

        main.findViewById(R.id.start_pause).performClick();
        // The run's start time is the key its record is stored under.
        long start = main.startTime;
        // 1.5 s is long enough for the run to be saved, while MeasureTest shows that 0.9 s is not.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.start_pause).performClick();
        assertEquals("Nanjing Road", Records.read(start + "").getPositionName());
    }
}
