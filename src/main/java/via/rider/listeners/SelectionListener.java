/*
 * Notified with the selected polyline route, or null.
 */
package via.rider.listeners;

import androidx.annotation.Nullable;

import via.rider.model.PolylineRoute;

public interface SelectionListener {
    void onModelSelected(@Nullable PolylineRoute polylineRoute);
}
