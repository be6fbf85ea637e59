/*
 * Builds the params for the outcome of adding a payment method and reports it as a UserPreference
 * event. Both constructors fill the same map. The first works from the chosen method object and
 * the shown list. The second starts from a JSON string of params and layers fixed fields on top of
 * it. Both read the profile label and the default payment method from shared utilities at build
 * time. Optional fields such as error, bin number and PayPal failure source are added only for
 * non-empty strings, so a missing key means there was no value.
 */
package via.rider.analytics.payment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mparticle.MParticle;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import via.rider.analytics.AnalyticsEvent;
import via.rider.analytics.helpers.UserAnalyticsUtils;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.infra.utils.ObjectUtils;
import via.rider.util.ProfilePaymentUtils;

public class AddPaymentCardEvent extends AnalyticsEvent  {

    /**
     * The method and the shown list may be null. When isPaymentMethodDetailsSkipped is true,
     * display_name and pm_type become "skip" and InputMethod is left out entirely.
     */
    public AddPaymentCardEvent(final boolean isPaymentMethodDetailsSkipped, boolean isCommuterBenefit,
                               String status, String ppResult, String paypalFailureSource, String errorStr,
                               String cardDetails, String voucherCode, String origin, @Nullable List<PaymentMethodConfig> shownPaymentMethods,
                               @Nullable PaymentMethodConfig paymentMethod, boolean isScanningInput,
                               ScreenName screenName, boolean isWebPM, boolean zipCodeEnforce, String zipCodeText) {
        getParams().put("origin", origin);
        if (isWebPM) {
            getParams().put("web_pm", "Yes");
        }
        // When details aren't skipped but paymentMethod is null, the key is still written, with a
        // null value, instead of being dropped.
        getParams().put("display_name", isPaymentMethodDetailsSkipped ? "skip" : paymentMethod == null ? null : paymentMethod.getName());
        getParams().put("pm_type", isPaymentMethodDetailsSkipped ? "skip" : paymentMethod == null ? null : paymentMethod.getPaymentMethodType().getServerName());
        getParams().put("profile_type", UserAnalyticsUtils.getPersonaTypeLabel());
        getParams().put("shown_payment_methods", TextUtils.join(", ", UserAnalyticsUtils.getPaymentMethodTypeIds(shownPaymentMethods)));
        if (!isPaymentMethodDetailsSkipped) {
            getParams().put("InputMethod", isScanningInput ? "scanCard" : "type");
        }
        getParams().put("access_from_screen", screenName.getValue());
        getParams().put("cardtype", isCommuterBenefit ? "Commuter Benefits" : "Non Commuter Benefits");
        getParams().put("status", status);
        // The PayPal fields need a non-null method of PAYPAL type. pp_result is stored even when
        // ppResult is null or empty, while failure_source still needs a non-empty string.
        if (paymentMethod != null && PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethodType())) {
            getParams().put("pp_result", ppResult);

            if (!TextUtils.isEmpty(paypalFailureSource)) {
                getParams().put("failure_source", paypalFailureSource);
            }
        }

        if (!TextUtils.isEmpty(errorStr)) {
            getParams().put("error_str", errorStr);
        }

        // The card details string is stored under "binnumber".
        if (!TextUtils.isEmpty(cardDetails)) {
            getParams().put("binnumber", cardDetails);
        }

        if (!TextUtils.isEmpty(voucherCode)) {
            getParams().put("voucher_code", voucherCode);
        }

        // The string "null" is the fallback when the default method's server name can't be
        // resolved.
        String defaultPaymentMethod = ObjectUtils.resolveOrElse(
                () -> ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod().getServerName(), "null");
        getParams().put("default_pm_type", defaultPaymentMethod);

        getParams().put("zip_code_enforce", (zipCodeEnforce ? "Yes" : "No"));
        // A null or empty zip text is sent as the literal "null".
        getParams().put("zip_code_string", TextUtils.isEmpty(zipCodeText) ? "null" : zipCodeText);
    }
    
    /**
     * This constructor has no method object. display_name and pm_type are therefore set only by
     * the skip flag or by the JSON params.
     */
    public AddPaymentCardEvent(final boolean isPaymentMethodDetailsSkipped, boolean isCommuterBenefit, String status, String ppResult,
                               String paypalFailureSource, String errorStr, String binNumber, String origin, ScreenName screenName,
                               String addPaymentCardParams, boolean isWebPM, boolean zipCodeEnforce, String zipCodeText) {
        getParams().put("origin", origin);
        // The JSON must be an object whose values are objects of strings, such as
        // {"addPaymentCard":{"pm_type":"card"}}. Only the inner map under "addPaymentCard" is
        // copied, other top-level keys are ignored, and a null parse result is skipped.
        if (!TextUtils.isEmpty(addPaymentCardParams)) {
            Type type = new TypeToken<Map<String, Map<String, String>>>(){}.getType();
            Map<String, Map<String, String>> eventParams = new Gson().fromJson(addPaymentCardParams, type);
            if (eventParams != null) {
                if (eventParams.containsKey("addPaymentCard")) {
                    // The JSON values are copied first, so every put below replaces a same-named
                    // key from them. For example, a JSON "status" of "x" gets overwritten by the
                    // status argument.
                    getParams().putAll(eventParams.get("addPaymentCard"));
                }
            }
        }

        if (isWebPM) {
            getParams().put("web_pm", "Yes");
        }
        // These two puts happen only when details were skipped. Otherwise any display_name and
        // pm_type supplied by the JSON stay in place.
        if (isPaymentMethodDetailsSkipped) {
            getParams().put("display_name", "skip");
        }
        if (isPaymentMethodDetailsSkipped) {
            getParams().put("pm_type", "skip");
        }
        getParams().put("profile_type", UserAnalyticsUtils.getPersonaTypeLabel());
        getParams().put("access_from_screen", screenName.getValue());
        getParams().put("cardtype", isCommuterBenefit ? "Commuter Benefits" : "Non Commuter Benefits");
        getParams().put("status", status);
        // Here failure_source does not depend on the method being PayPal. It is written for any
        // non-empty value.
        if (!TextUtils.isEmpty(paypalFailureSource)) {
            getParams().put("failure_source", paypalFailureSource);
        }

        if (!TextUtils.isEmpty(errorStr)) {
            getParams().put("error_str", errorStr);
        }

        if (!TextUtils.isEmpty(binNumber)) {
            getParams().put("binnumber", binNumber);
        }

        String defaultPaymentMethod = ObjectUtils.resolveOrElse(
                () -> ProfilePaymentUtils.getDefaultPaymentMethod().getPaymentMethod().getServerName(), "null");
        getParams().put("default_pm_type", defaultPaymentMethod);

        getParams().put("zip_code_enforce", (zipCodeEnforce ? "Yes" : "No"));
        getParams().put("zip_code_string", TextUtils.isEmpty(zipCodeText) ? "null" : zipCodeText);
    }

    @Override
    public String getName() {
        return "addPaymentCard";
    }

    @Override
    public String getEventType() {
        return MParticle.EventType.UserPreference.toString();
    }
}
