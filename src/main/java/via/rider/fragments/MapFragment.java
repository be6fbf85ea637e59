/*
 * Wraps the Google Maps fragment view in a MapGestureLayout so the app can toggle map gestures,
 * toggle enabled state, and attach a touch listener. The wrapper is built in onCreateView with
 * gestures off, and the host activity is notified if it implements MapFragmentHost. The setters do
 * nothing until that view exists.
 */
package via.rider.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import via.rider.components.MapGestureLayout;
import via.rider.listeners.TouchListener;

/**
 * Will render the Google Map.
 */
public class MapFragment extends SupportMapFragment {
    /**
     * Null until onCreateView runs, which is why every setter checks it first.
     */
    MapGestureLayout mapContainer;

    public interface MapFragmentHost {
        void onMapContainerReady();
    }

    public MapFragment() {
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    public void setMapGesturesEnabled(boolean enabled) {
        if (mapContainer != null) {
            mapContainer.setGesturesEnabled(enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        //hide the map view and its descendants from accessibility
        mapView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mapContainer = new MapGestureLayout(getActivity());
        mapContainer.addView(mapView);
        // Gestures start disabled, so a caller must turn them on through setMapGesturesEnabled.
        mapContainer.setGesturesEnabled(false);
        // The host is told before the wrapper is returned, so at that point mapContainer is set
        // but not yet attached to the window.
        if (getActivity() != null && getActivity() instanceof MapFragmentHost) {
            ((MapFragmentHost) getActivity()).onMapContainerReady();
        }
        return mapContainer;
    }

    public void setEnabled(boolean enabled) {
        if (mapContainer != null) {
            mapContainer.setEnabled(enabled);
        }
    }

    public void setMapInteractionListener(TouchListener mapInteractionListener) {
        if (mapContainer != null) {
            mapContainer.setMapInteractionListener(mapInteractionListener);
        }
    }
}
