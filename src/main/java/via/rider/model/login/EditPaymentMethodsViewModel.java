/*
 * Handles the two outcomes of saving a payment card on the edit-payment screen. On success,
 * setEditPaymentResult logs an add-card analytics event, hands the server response back to the
 * calling activity as its result and closes it. On a server error, handleCardError logs the same
 * kind of event with the error text, hides the given view, logs the error and shows an error
 * dialog.
 */
package via.rider.model.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;

import via.rider.activities.BaseRiderActivity2;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.payment.AddPaymentCardEvent;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.response.CreditCardResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

/**
 * Model for logic in EditPayment methods Activity
 */
public class EditPaymentMethodsViewModel extends ViewModel {

    /**
     * The event fields come from the response's card (commuter flag, last four digits, whether a
     * billing zip is present and its value), each read through resolveOrElse with a fallback of
     * false, an empty string or the text "null".
     */
    public void setEditPaymentResult(BaseRiderActivity2 activity, CreditCardResponse response, boolean isEdit, SavedPaymentMethod originCard, String paymentMethod, boolean savePaymentMethod, ScreenName screenName) {
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardEvent(
                false,
                (boolean) ObjectUtils.resolveOrElse(
                        () -> response.getCreditCard().isCommuterBenefit(),
                        false
                ),
                "Success",
                "onSuccess",
                "",
                "",
                ObjectUtils.resolveOrElse(
                        () -> response.getCreditCard().getLastFourDigits(),
                        ""
                ),
                "Billing",
                screenName,
                paymentMethod,
                savePaymentMethod,
                ObjectUtils.resolveOrElse(
                        () -> !TextUtils.isEmpty(response.getCreditCard().getBillingZip()),
                        false
                ),
                ObjectUtils.resolveOrElse(
                        () -> response.getCreditCard().getBillingZip(),
                        "null"
                )
        ));
        Intent intent = new Intent();
        // The card extra is added only when a response exists, and the origin card below follows
        // the same rule, so the receiver must treat both as optional.
        if (response != null) {
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_CARD", response);
        }

        if (originCard != null) {
            intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_ORIGIN_CARD", originCard);
        }
        // Unlike the two extras above, the edit flag is always present in the result.
        intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.RESULT_EXTRA_IS_EDIT", isEdit);
        // setResult must come before finish, because the result reaches the starting activity only
        // when this one finishes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * error is dereferenced directly for its frontend error text, so it must not be null; the card
     * fields come from paymentMethodInit's viewable card details, with the same fallbacks as on
     * success.
     */
    public void handleCardError(BaseRiderActivity2 activity, APIError error, PaymentMethodInit paymentMethodInit, PaymentMethodConfig ccConf, View cachedView, String paymentMethod, ScreenName screenName) {
        // The voucher code is reported only when the payment method is VOUCHER, otherwise an empty
        // string, and the save flag is fixed to true.
        AnalyticsTracker.getInstance().logEvent(new AddPaymentCardEvent(
                false,
                (boolean) ObjectUtils.resolveOrElse(
                        () -> paymentMethodInit.getCreditCardDetails().getViewableCardDetails().isCommuterBenefit(),
                        false
                ),
                "Success",
                "onError",
                "server",
                error.getFrontendError(),
                PaymentMethodType.VOUCHER.equals(ObjectUtils.resolveOrElse(
                        () -> paymentMethodInit.getPaymentMethod(),
                        null
                )) ? ObjectUtils.resolveOrElse(
                        () -> paymentMethodInit.getVoucherCode(),
                        ""
                ) : "",
                "Billing",
                screenName,
                paymentMethod,
                true,
                ObjectUtils.resolveOrElse(
                        () -> !TextUtils.isEmpty(paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip()),
                        false
                ),
                ObjectUtils.resolveOrElse(
                        () -> paymentMethodInit.getCreditCardDetails().getViewableCardDetails().getBillingZip(),
                        "null"
                )
        ));
        // Unlike the success path, the activity is not finished here; it stays open behind the
        // error dialog.
        cachedView.setVisibility(View.GONE);
        ViaLogger.getLogger(activity.getClass()).error(activity.getClass().getSimpleName(), error);
        activity.showErrorDialog(error, null);
    }
}
