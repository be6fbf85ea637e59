/*
 * Notified with a selected map coordinate, which may be null.
 */
package via.rider.listeners;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public interface LocationListener2 {

    void onLocationSelected(@Nullable LatLng latLng);
}
