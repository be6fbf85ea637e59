/*
 * Holds a set of BusSubscriber controllers and fans out bus registration and result or error
 * callbacks to them. register adds a controller, and startAll and stopAll then subscribe or
 * unsubscribe every held controller. A controller must therefore be registered before startAll to
 * receive bus events. Each listener method loops over all controllers and forwards the call only
 * to those that implement the matching listener interface, so this one object can be handed out
 * wherever such a listener is expected. hideAllViews and setAppInForeground act only on
 * BaseViewController instances. Because the map is a HashMap, controllers are not called in any
 * guaranteed order.
 */
package via.rider.controllers;

import java.util.HashMap;
import java.util.Map;

import via.rider.callbacks.ErrorOnlyListener;
import via.rider.callbacks.BuyMoreRideCreditListener;
import via.rider.callbacks.ProposalsListener;
import via.rider.callbacks.ProfileErrorListener;
import via.rider.callbacks.ResultErrorListener;
import via.rider.callbacks.RideStatusListener;
import via.rider.callbacks.CreditPurchaseListener;
import via.rider.callbacks.CancellationListener;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.frontend.response.BuyMoreRideCreditResponse;
import via.rider.frontend.response.CancellationFeedbackResponse;
import via.rider.frontend.response.CancellationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.PricingResultListener;

/**
 * <b>This class is used as facade for communication between
 * bus and all the type of controllers.</b>
 * This class is used to determine what controllers are available in
 * application.
 */
public class ControllerDispatcher implements ResultErrorListener,
        ProfileErrorListener, BuyMoreRideCreditListener, RideStatusListener,
        ProposalsListener, CancellationListener,
        PricingResultListener, CreditPurchaseListener,
        ErrorOnlyListener {

    private static final ViaLogger logger = ViaLogger.getLogger(ControllerDispatcher.class);

    /**
     * Keyed by the controller's simple class name, so it holds at most one controller per simple
     * name; iteration order is not registration order.
     */
    protected Map<String, BusSubscriber> controllers = new HashMap<>();

    /**
     * <b>This method is used to register new controller to bus (if controller has methods annotated).
     * This must be called before registerToBus, otherwise methods of the controller will not be called.</b>
     *
     * @param controller - any of controllers
     */
    public void register(BusSubscriber controller) {

        logger.debug("Adding new controller: " + controller.getClass().getName());
        // Registering another controller with the same simple class name replaces the earlier one
        // in the map, so later dispatch, startAll and stopAll reach only the newer instance.
        controllers.put(controller.getClass().getSimpleName(), controller);
    }

    /**
     * <b>This method is used to register all controller to bus.</b>
     */
    public void startAll() {
        // Only controllers already in the map are subscribed; a controller registered afterwards
        // is not reached until registerToBus is called for it.
        for (BusSubscriber controller : controllers.values()) {
            controller.registerToBus();
        }
    }

    /**
     * <b>This method is used to remove all controller from bus.</b>
     */
    public void stopAll() {
        // Unsubscribes the same set of controllers that startAll subscribed, as long as none were
        // replaced in between.
        for (BusSubscriber controller : controllers.values()) {
            controller.unregisterFromBus();
        }
    }

    @Override
    public void onCancellationError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            // Controllers that do not implement CancellationListener are skipped; if none does,
            // the error is dropped without any log.
            if (controller instanceof CancellationListener) {
                ((CancellationListener) controller).onCancellationError(error);
            }
        }
    }

    @Override
    public void onProposalsError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof ProposalsListener) {
                ((ProposalsListener) controller).onProposalsError(error);
            }
        }
    }

    @Override
    public void onAcceptProposalError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            // Accept-proposal errors go to ResultErrorListener implementers, the same interface
            // that receives onResult(AcceptProposalResponse).
            if (controller instanceof ResultErrorListener) {
                ((ResultErrorListener) controller).onAcceptProposalError(error);
            }
        }
    }

    @Override
    public void onError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof ErrorOnlyListener) {
                ((ErrorOnlyListener) controller).onError(error);
            }
        }
    }

    @Override
    public void onCreditPurchaseError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof CreditPurchaseListener) {
                ((CreditPurchaseListener) controller).onCreditPurchaseError(error);
            }
        }
    }

    @Override
    public void onCancellationFeedbackError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            // Cancellation feedback errors, like their results, are routed through
            // ProfileErrorListener rather than CancellationListener.
            if (controller instanceof ProfileErrorListener) {
                ((ProfileErrorListener) controller).onCancellationFeedbackError(error);
            }
        }
    }

    public void hideAllViews() {
        logger.debug("RideViews: hide all views");
        for (BusSubscriber controller : controllers.values()) {
            // BookingPhaseViewController is excluded explicitly, so this call never hides its
            // layouts.
            if (controller instanceof BaseViewController
                    && !(controller instanceof BookingPhaseViewController)) {
                BaseViewController baseViewController = (BaseViewController) controller;
                logger.debug("RideViews: an attempt to hide "+  baseViewController.getClass().getCanonicalName()+" canHide = " + baseViewController.isEnabled());
                // Controllers whose isEnabled returns false keep their views.
                // PassengerMarkerController always returns false, so its markers are never hidden
                // here.
                if (baseViewController.isEnabled()) {
                    baseViewController.hideView();
                }
            }
        }
    }

    @Override
    public void onRideStatusError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            // Every RideStatusListener receives the error, in whatever order the HashMap yields
            // them.
            if (controller instanceof RideStatusListener) {
                ((RideStatusListener) controller).onRideStatusError(error);
            }
        }
    }

    @Override
    public void onPricingError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof PricingResultListener) {
                ((PricingResultListener) controller).onPricingError(error);
            }
        }
    }

    @Override
    public void onResult(AcceptProposalResponse acceptProposalResponse) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof ResultErrorListener) {
                ((ResultErrorListener) controller).onResult(acceptProposalResponse);
            }
        }
    }

    @Override
    public void onResult(CancellationFeedbackResponse response) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof ProfileErrorListener) {
                ((ProfileErrorListener) controller).onResult(response);
            }
        }
    }

    @Override
    public void onResult(BuyMoreRideCreditResponse response) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof BuyMoreRideCreditListener) {
                ((BuyMoreRideCreditListener) controller).onResult(response);
            }
        }
    }

    @Override
    public void onBuyMoreRideCreditError(APIError error) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof BuyMoreRideCreditListener) {
                ((BuyMoreRideCreditListener) controller).onBuyMoreRideCreditError(error);
            }
        }
    }

    @Override
    public void onResult(RideStatusResponse rideStatusResponse, boolean shouldSendAnalytics) {
        for (BusSubscriber controller : controllers.values()) {
            // shouldSendAnalytics is passed through unchanged; PassengerMarkerController also uses
            // it as one of the conditions for updating markers.
            if (controller instanceof RideStatusListener) {
                ((RideStatusListener) controller).onResult(rideStatusResponse, shouldSendAnalytics);
            }
        }
    }

    @Override
    public void onResult(ProposalsResponse proposalsResponse) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof ProposalsListener) {
                // Only proposal results are logged per receiving controller, which shows which
                // controllers received a proposal response.
                logger.debug("Notify onProposalResponse: " + controller.getClass().getName());
                ((ProposalsListener) controller).onResult(proposalsResponse);
            }
        }
    }

    @Override
    public void onResult(CancellationResponse cancellationResponse) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof CancellationListener) {
                ((CancellationListener) controller).onResult(cancellationResponse);
            }
        }
    }

    public void setAppInForeground(boolean isForeground) {
        logger.debug("setAppInForeground() = " + isForeground);
        for (BusSubscriber controller : controllers.values()) {
            // Unlike hideAllViews, this has no isEnabled check, so every BaseViewController gets
            // the foreground state.
            if (controller instanceof BaseViewController) {
                ((BaseViewController) controller).setAppInForeground(isForeground);
            }
        }
    }

    @Override
    public void onPricingLoaded(TippingResponse tippingResponse) {
        for (BusSubscriber controller : controllers.values()) {
            if (controller instanceof PricingResultListener) {
                ((PricingResultListener) controller).onPricingLoaded(tippingResponse);
            }
        }
    }

    @Override
    public void onResult(CreditPurchaseResponse creditPurchaseResponse) {
        for (BusSubscriber controller : controllers.values()) {
            // Purchase results and purchase errors both go to CreditPurchaseListener implementers.
            if (controller instanceof CreditPurchaseListener) {
                ((CreditPurchaseListener) controller).onResult(creditPurchaseResponse);
            }
        }
    }
}
