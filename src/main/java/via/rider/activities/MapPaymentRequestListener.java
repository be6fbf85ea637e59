/*
 * Map-screen listener that runs when a web payment finishes. It builds an add-credit-card request
 * from the nonce and payment type and sends it for the active persona. Success and error both go
 * to the calling activity's EditPaymentMethodsViewModel and are always reported under the Billing
 * screen. A cancelled web payment does nothing.
 */
package via.rider.activities;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.request.AddCreditCardRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.listeners.ActionListener;
import via.rider.model.login.EditPaymentMethodsViewModel;
import via.rider.util.ProfilePaymentUtils;

class MapPaymentRequestListener implements ActionListener {
    final MapActivity activity;

    MapPaymentRequestListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override // via.rider.listeners.ActionListener
    public void onWebPaymentCanceled() {
    }

    @Override // via.rider.listeners.ActionListener
    public void onWebPaymentFinished(BaseRiderActivity2 riderActivity, String nonce, String value, boolean isPreSelected, View button, String tag) {
        String cardNonce = nonce;
        // Only the payment type and the nonce are set; all other method fields are null, false or
        // zero.
        PaymentMethodInit params = new PaymentMethodInit(PaymentMethodType.forValue(value), null, null, false, 0L, cardNonce, null, null, false);
        // The screen name is fixed to Billing instead of being resolved per activity. params is
        // passed again to the error handler so it sees the method data that was sent.
        AddCreditCardRequest addCreditCardRequest = new AddCreditCardRequest(riderActivity.getCredentials(), riderActivity.getCityId(), riderActivity.getDeviceInfo(), params, ProfilePaymentUtils.getActivePersona2().getPersonaId(), response -> ViewModelProviders.of(riderActivity).get(EditPaymentMethodsViewModel.class).setEditPaymentResult(riderActivity, response, false, null, tag, true, ScreenName.Billing), (APIError error) -> ViewModelProviders.of(riderActivity).get(EditPaymentMethodsViewModel.class).handleCardError(riderActivity, error, params, null, button, tag, ScreenName.Billing));
        addCreditCardRequest.send();
    }
}
