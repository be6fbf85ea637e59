/*
 * Pairs a style string and point list with the map Polyline drawn later.
 */
package via.rider.frontend.geo

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

data class ServicePolyline(val style: String?, val polylineBounds: List<LatLng>) {

    var polyline: Polyline? = null

    /**
     * Does nothing until polyline has been assigned.
     */
    fun setVisible(visible: Boolean) {
        polyline?.isVisible = visible
    }

}
