/*
 * Drives the payment-methods panel of a map overlay view and reacts to account fetch results. The
 * show methods set the view's enabled state first and then call its showPaymentMethods with five
 * flags, the first always true. The account callbacks switch button clickability and view
 * enablement together, so a failed fetch leaves the panel disabled until a later success. A
 * successful response is also written into the application settings.
 */
package via.rider.controllers;

import android.view.View;

import via.rider.ViaRiderApplication;
import via.rider.components.map.MapOverlayView;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.api.GetAccountListener;

/**
 * Abstract, so concrete controllers bind a specific overlay view type that must be a
 * MapOverlayView, because every call below goes straight to that view.
 */
public abstract class BasePaymentMethodsController<T extends MapOverlayView> extends BaseViewController<T> implements GetAccountListener {
    private static final ViaLogger logger = ViaLogger.getLogger(BasePaymentMethodsController.class);

    public BasePaymentMethodsController(T view) {
        super(view);
    }

    // HEAR EVENTS

    @Override
    public void onGetAccountResponse(CreditPurchaseResponse orderResponse) {
        logger.debug("PROFILES, onGetAccountResponse, BasePaymentMethodsController");
        // Buttons and view are re-enabled before the account is stored, which undoes what
        // onGetAccountError switched off.
        setButtonsClickable(true);
        getView().setViewEnabled(true);
        ViaRiderApplication.getInstance().getSettings().updateAccount(orderResponse);
    }

    // ACTIONS

    public void showPaymentMethodsNotInRide(boolean isCancellationFeeVisible, boolean isProfileBtnClickable, boolean isOpsFeeVisible) {
        logger.debug("showPaymentMethodsNotInRide setViewEnabled: true");
        getView().setViewEnabled(true);
        // The third flag is fixed to false here, while the showPaymentMethods overloads below pass
        // whether the ride repository holds a ride id.
        getView().showPaymentMethods(true, isCancellationFeeVisible, false, isProfileBtnClickable, isOpsFeeVisible);
    }

    public void setPaymentViewEnabled(boolean isEnabled) {
        getView().setViewEnabled(isEnabled);
    }

    public void showPaymentMethodsForProposal(boolean isGet) {
        logger.debug("showPaymentMethodsForProposal setViewEnabled: " + !isGet);
        // A get request (isGet true) leaves the panel disabled, and any other call enables it. The
        // flags are fixed to (true, false, true, true, false).
        getView().setViewEnabled(!isGet);
        getView().showPaymentMethods(true, false, true, true, false);
    }

    public void setButtonsClickable(boolean clickable) {
        getView().setButtonsClickable(clickable);
    }


    // MISC

    @Override
    public void onGetAccountError(APIError error) {
        logger.debug("PROFILES, onGetAccountError, BasePaymentMethodsController");
        // Reverses onGetAccountResponse: clickability and enablement both go off.
        setButtonsClickable(false);
        getView().setViewEnabled(false);
    }


    public void hidePaymentMethods() {
        getView().hidePaymentMethods();
    }

    public boolean isPaymentMethodsVisible() {
        return getView().isPaymentMethodsVisible();
    }

    public void showPaymentMethodsProgress() {
        getView().showPaymentMethodsProgress();
    }

    public void setProfileSelectionClickListener(View.OnClickListener clickListener) {
        getView().setProfileSelectionClickListener(clickListener);
    }

    public void showPaymentMethods(boolean isCancellationFeeVisible, boolean isProfileBtnClickable, boolean isOpsFeeVisible) {
        logger.debug("showPaymentMethods setViewEnabled: true");
        getView().setViewEnabled(true);
        // The third flag is true only when rideRepository, built in BaseViewController, reports a
        // ride id, so with no active ride it is false.
        getView().showPaymentMethods(true, isCancellationFeeVisible, rideRepository.getRideId().isPresent(), isProfileBtnClickable, isOpsFeeVisible);
    }

    public void showPaymentMethods(boolean isCancellationFeeVisible, boolean isProfileBtnClickable, boolean isOpsFeeVisible, boolean isViewEnabled) {
        logger.debug("showPaymentMethods setViewEnabled: true");
        // Same as the overload above, except that the enabled state comes from the caller rather
        // than always being true.
        getView().setViewEnabled(isViewEnabled);
        getView().showPaymentMethods(true, isCancellationFeeVisible, rideRepository.getRideId().isPresent(), isProfileBtnClickable, isOpsFeeVisible);
    }

    public void setPaymentMethodClickListener(View.OnClickListener onCreditCardListener) {
        getView().setPaymentMethodClickListener(onCreditCardListener);
    }
}
