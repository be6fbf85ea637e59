/*
 * Holds the data of a pending prescheduled ride so that a confirmation dialog can finish it later.
 * The constructor stores the origin and destination, the prescheduled response, the start and end
 * dates, the recurrence type, the stops and the flow name. When the dialog reports its action, all
 * of these values plus that action are handed unchanged to the map activity's
 * applyPrescheduledRide.
 */
package via.rider.activities;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

import via.rider.dialog.PreScheduleConfirmationDialog;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.response.PrescheduledRideResponse;

public final class MapRideDialogCallback implements PreScheduleConfirmationDialog.ConfirmationListener {
    private final MapActivity activity;
    private final String originAddress;
    private final LatLng originLatLng;
    private final String destinationAddress;
    private final LatLng destinationLatLng;
    private final PrescheduledRideResponse response;
    private final Date startDate;
    private final RecurringSeriesType recurringSeriesType;
    private final Date endDate;
    /**
     * Raw List with no element type; it is passed through as given and never read here.
     */
    private final List stops;
    private final String flowName;

    /**
     * In this argument order both addresses come before both coordinates, unlike the field order;
     * callers must match it.
     */
    public MapRideDialogCallback(MapActivity activity, String originAddress, String destinationAddress, LatLng originLatLng, LatLng destinationLatLng, PrescheduledRideResponse response, Date startDate, RecurringSeriesType recurringSeriesType, Date endDate, List stops, String flowName) {
        this.activity = activity;
        this.originAddress = originAddress;
        this.destinationAddress = destinationAddress;
        this.originLatLng = originLatLng;
        this.destinationLatLng = destinationLatLng;
        this.response = response;
        this.startDate = startDate;
        this.recurringSeriesType = recurringSeriesType;
        this.endDate = endDate;
        this.stops = stops;
        this.flowName = flowName;
    }

    @Override
    public final void onConfirmationAction(PreScheduleConfirmationDialog.ConfirmationAction confirmationAction) {
        // The dialog supplies only the action; every other argument is what was captured when this
        // callback was built.
        activity.applyPrescheduledRide(originAddress, destinationAddress, originLatLng, destinationLatLng, response, startDate, recurringSeriesType, endDate, stops, flowName, confirmationAction);
    }
}
