/*
 * Shows or hides two ride-screen layouts based on the current booking phase and on map camera
 * movement. A phase arrives either through setBookingPhase or as a RideStage event delivered on
 * the main thread by the bus. Both paths run onBookingPhaseChange, which stores the phase. In the
 * PU_DO phase, a camera move started by a user gesture fades both layouts out, and the end of any
 * camera move fades them back in. In every other phase, each phase change fades both layouts in.
 */
package via.rider.controllers;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import via.rider.eventbus.event.RideStage;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.CameraListener;
import via.rider.util.ViewAnimationUtil;

/**
 * This controller is used to manage views on ride page depends on booking phase.
 */

public class BookingPhaseViewController extends BusSubscriber implements CameraListener {

    private static final ViaLogger logger = ViaLogger.getLogger(BookingPhaseViewController.class);
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    /**
     * Starts as NONE, so camera moves hide nothing until a PU_DO phase has been set.
     */
    private RideStage bookingPhase = RideStage.NONE;

    public BookingPhaseViewController(@NonNull RelativeLayout firstLayout, @NonNull RelativeLayout secondLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    public void setBookingPhase(RideStage bookingPhase) {
        logger.debug("RideViews: Set new booking phase: " + bookingPhase);
        // Goes through the bus handler so that direct calls and bus events share one path that
        // shows the layouts and stores the phase.
        onBookingPhaseChange(bookingPhase);
    }

    public RideStage getBookingPhase() {
        return bookingPhase;
    }

    @Override
    public void onCameraMoveFinished() {
        logger.debug("RideViews: onCameraMoveFinished()");
        ViewAnimationUtil.showWithFade(firstLayout);
        ViewAnimationUtil.showWithFade(secondLayout);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        // Returning true lets bus registration subscribe onBookingPhaseChange to RideStage events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookingPhaseChange(RideStage bookingPhase) {
        logger.debug("RideViews: Booking phase: " + bookingPhase);
        // Entering PU_DO leaves the layouts' current visibility unchanged, and later camera
        // gestures decide it; a null phase throws NullPointerException here.
        if (!bookingPhase.equals(RideStage.PU_DO)) {
            ViewAnimationUtil.showWithFade(firstLayout);
            ViewAnimationUtil.showWithFade(secondLayout);
        }
        this.bookingPhase = bookingPhase;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        logger.debug("RideViews: onCameraMoveStarted(). Reason = " + reason + " BookingPhase = " + bookingPhase);
        // Only on the pick up and drop off page
        if (bookingPhase.equals(RideStage.PU_DO)) {
            switch (reason) {
                // Only a user gesture hides the layouts; camera moves started by API or developer
                // animations leave them as they are.
                case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
                    ViewAnimationUtil.hideWithFade(firstLayout);
                    ViewAnimationUtil.hideWithFade(secondLayout);
                    break;
                case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:
                case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
                default:
                    break;
            }
        }
    }
}
