/*
 * Tracks the device's position through LocationManager as soon as it is constructed. It registers
 * for updates from the GPS and network providers that are turned on and seeds the fix from their
 * last known location. onLocationChanged then overwrites that single fix with whatever either
 * provider reports. The getters read this shared field and return 0.0 until a fix exists.
 */
package lanralia.com.wrappersdk.location;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Reads the device's location from LocationManager: the last fix of the GPS or network provider,
 * kept current while the object lives.
 */
public class LocationTrack implements LocationListener {

    /**
     * An update arrives only after at least 60 s have passed and the device has moved at least 10
     * m.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    /**
     * This flag records that a provider is enabled, not that a fix or the location permission
     * exists.
     */
    private boolean canGetLocation = false;
    private Location location;

    public LocationTrack(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPS is tried before network. Because the last-known fix is taken only while location is
        // still null, GPS's fix wins when both providers have one.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            // The flag is set before the permission-checked calls, so it stays true even if they
            // throw a SecurityException.
            canGetLocation = true;
            try {
                // Passing the main looper delivers onLocationChanged on the main thread, whichever
                // thread built this object.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, context.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && location == null) {
                    location = last;
                }
            } catch (SecurityException e) {
                // Location permission not granted: no fix from this provider
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no fix the result is 0.0, which cannot be told apart from a real coordinate of 0.
        return (location != null) ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return (location != null) ? location.getLongitude() : 0.0;
    }

    /**
     * Asks the user to turn location on, opening the location settings on OK.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("GPS is not Enabled!");
        alertDialog.setMessage("Do you want to turn on GPS?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This opens the system location settings screen. The user must come back to the
                // app before anything changes, and this object does not re-scan providers.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest report from either provider replaces the fix, even if it is less accurate
        // than the one held before.
        this.location = location;
    }
}
