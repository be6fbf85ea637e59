/*
 * Notified with the map coordinate where a click landed.
 */
package via.rider.listeners;

import com.google.android.gms.maps.model.LatLng;

public interface MapClickListener {
    void onMapClicked(LatLng latLng);
}
