/*
 * Callback for route map events: stop selection with a RouteState, start, end, reset and polyline
 * selection.
 */
package via.rider.callbacks;

import com.google.android.gms.maps.model.Polyline;

import via.rider.model.RouteState;

public interface RouteMapListener {
    void onStopSelected(RouteState state);

    void onStart();

    void onEnd();

    void onReset();

    void onPolylineSelected(Polyline polyline);
}
