/*
 * Value object for a drawn route: a list of paths (each a list of LatLng points), the service
 * polylines for stops and a service-area state, with equality over all three.
 */
package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Objects;

import via.rider.controllers.camera.ServiceAreaOverlay;
import via.rider.frontend.geo.ServicePolyline;

public class RouteData {
   List<List<LatLng>> paths;
    ServiceAreaOverlay.ServiceAreaState option;
    private final List<ServicePolyline> stops;

    public RouteData( List<List<LatLng>> paths, List<ServicePolyline> stops,ServiceAreaOverlay.ServiceAreaState option) {
        // The lists are kept by reference, so changing them afterwards changes equals and
        // hashCode.
        this.paths = paths;
        this.stops = stops;
        this.option = option;
    }

    public List<List<LatLng>> getPaths() {
        return paths;
    }

    public List<ServicePolyline> getStops() {
        return stops;
    }

    public ServiceAreaOverlay.ServiceAreaState getOption() {
        return option;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RouteData.class != o.getClass()) return false;
        RouteData that = (RouteData) o;
        // Lists compare element by element, while option is compared by reference.
        return Objects.equals(paths, that.paths) && option == that.option && Objects.equals(stops, that.stops);
    }

    @Override
    public int hashCode() {
        return Objects.hash(paths, option, stops);
    }
}
