/*
 * Callback that receives a non-null BearingMarker together with optional start and end map
 * coordinates.
 */
package via.rider.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import via.rider.model.BearingMarker;

public interface LocationChangeListener {
    void onLocationChanged2(@NonNull BearingMarker bearingMarker, @Nullable LatLng startLatLng, @Nullable LatLng endLatLng);
}
