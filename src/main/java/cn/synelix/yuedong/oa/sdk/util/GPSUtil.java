/*
 * Finds the current city name from the device's last known location. It checks location
 * permission, takes the newest fix among the enabled providers, and asks Geocoder for the locality
 * at that point. Every failure gives an empty string.
 */
package cn.synelix.yuedong.oa.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import cn.synelix.yuedong.oa.sdk.App;

import java.util.List;
import java.util.Locale;

public class GPSUtil {

    /**
     * City of the last known location, or "" without location permission, location or address.
     * Works off the main thread.
     */
    public static String getCity() {
        Context context = App.getInstance();
        // Either fine or coarse permission is enough. The method returns "" at once only when both
        // are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            // getProviders(true) lists only enabled providers, and the fix with the latest getTime
            // wins. For example, a network fix from a minute ago beats a GPS fix from an hour ago.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last == null) {
                return "";
            }
            // Geocoder can block on network I/O. Asking for a single result keeps only the first
            // match.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                return "";
            }
            return addresses.get(0).getLocality();
        } catch (Exception e) {
            return "";
        }
    }
}
