package lanralia.com.wrappersdk.location;

import android.location.LocationListener;

/**
 * Receives the location fixes of LocationTrack.
 */
public interface GeoLocationListener extends LocationListener {
}
