/*
 * Routes Braintree SDK callbacks to one NonceListener. A created nonce goes to onNonce with null
 * device data, and errors and cancellations both go to onFailure. Configuration and nonce-list
 * updates are only logged. Events are forwarded only after setListener has supplied a listener;
 * until then they are logged and dropped.
 */
package via.rider.components.braintree;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.interfaces.PaymentMethodNoncesUpdatedListener;

import java.util.List;

import via.rider.callbacks.NonceListener;
import via.rider.infra.logging.ViaLogger;

/**
 * Logs Braintree callbacks and forwards nonces, errors and cancellations to the registered listener.
 */
public final class BraintreeListener implements NonceListener, PaymentMethodNonceCreatedListener, ConfigurationListener, BraintreeCancelListener, PaymentMethodNoncesUpdatedListener, BraintreeErrorListener {
    private static final ViaLogger logger = ViaLogger.getLogger(BraintreeListener.class);

    /**
     * Stays null until setListener is called, and onNonce and onFailure silently drop events while
     * it is null. Only one listener is held, so a later setListener replaces the earlier one.
     */
    private NonceListener listener;

    public void setListener(@NonNull NonceListener<? extends PaymentMethodNonce> listener) {
        this.listener = listener;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        logger.debug("Braintree: onPaymentMethodNonceCreated()");

        // This callback carries no device data, so null is passed as deviceData.
        onNonce(paymentMethodNonce, null);
    }

    @Override
    @CallSuper
    public void onError(Exception error) {
        logger.error("Braintree: error listener: " + error.getLocalizedMessage());

        // An error has no request code, so the listener receives (error, null).
        onFailure(error, null);
    }

    @Override
    @CallSuper
    public void onCancel(int requestCode) {
        logger.debug("Braintree: onCancel(), request code = " + requestCode);

        // A cancel has no exception, so it reaches the listener as (null, requestCode), while an
        // error arrives as (error, null).
        onFailure(null, requestCode);
    }

    @Override
    @CallSuper
    public void onConfigurationFetched(Configuration configuration) {
        // The configuration is neither stored nor forwarded.
        logger.debug("Braintree: onConfigurationFetched()");
    }

    @Override
    @CallSuper
    public void onPaymentMethodNoncesUpdated(List<PaymentMethodNonce> paymentMethodNonces) {
        // The updated nonce list is not forwarded to the listener.
        logger.debug("Braintree: onPaymentMethodNoncesUpdated()");
    }

    @Override
    public void onNonce(@NonNull PaymentMethodNonce nonce, @Nullable String deviceData) {
        if (listener != null) {
            listener.onNonce(nonce, deviceData);
        }
    }

    @Override
    public void onFailure(@Nullable Exception error, @Nullable Integer requestCode) {
        if (listener != null) {
            listener.onFailure(error, requestCode);
        }
    }
}
