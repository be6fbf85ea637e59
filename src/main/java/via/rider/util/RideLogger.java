/*
 * Sends short ride-flow breadcrumbs to the application's exception handler as plain messages, each
 * tagged with a step name such as requestProposal or setDropoff. One method also records the
 * current call stack, showing which callers led to a pickup reset.
 */
package via.rider.util;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.StringWriter;

import via.rider.ViaRiderApplication;

/**
 * Implements logging methods for rides
 */
public class RideLogger {

    public static void logRequestProposal(String reason) {
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("requestProposal: %s", reason));
    }

    public static void logProposalSpinner(String reason) {
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("showProposalSpinner: %s", reason));
    }

    public static void logPassengerCountUpdate() {
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage("onUpdatePassengersCountPostBooking:");
    }

    public static void logResetPickupStackTrace() {
        try {
            StringWriter sw = new StringWriter();
            // Each frame from the current thread's stack becomes one line in
            // Class.method(File:line) form, innermost frame first.
            for (StackTraceElement st : Thread.currentThread().getStackTrace()) {
                sw.append("\n").append(st.getClassName()).append(".").append(st.getMethodName()).append("(").append(st.getFileName()).append(":").append(Integer.toString(st.getLineNumber())).append(")");
            }

            ViaRiderApplication.getInstance().getExceptionHandler().logMessage("resetPickup stacktrace:\n" + sw.toString());
        } catch (Throwable e) {
            ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
        }
    }

    public static void logProposalOriginState(@Nullable LatLng origin) {
        // A null origin is formatted as the text "null" by String.format.
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("requestProposalOriginState: %s", origin));
    }

    public static void logDropoff(String dropoffLocation, boolean isAirport) {
        ViaRiderApplication.getInstance().getExceptionHandler().logMessage(String.format("setDropoff: %s (isAirport: %s)", dropoffLocation, isAirport));
    }
}
