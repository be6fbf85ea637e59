/*
 * Collects the inputs for opening WebPaymentsActivity through chained setters, then packs them
 * into one Intent's extras in buildIntent. Each setter only stores its value and returns the
 * builder, so calls may come in any order, and a value set twice keeps the last one. The activity
 * and the web page info must both be set before buildIntent. The activity is the Context for the
 * Intent, and webInfo supplies the URL, title and JavaScript allowed domains.
 */
package via.rider.webpayment;

import android.content.Intent;
import android.os.Bundle;

import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.WebPaymentsActivity;
import via.rider.analytics.screen.ScreenName;
import via.rider.frontend.account.SignUpRequest;
import via.rider.frontend.payment2.PaymentMethodInit;
import via.rider.frontend.payment2.RequirementLevel;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.response.WebViewResponse;

public class WebPaymentsIntentBuilder {
    /**
     * Stays 0 unless set, in which case buildIntent sends 0 as the profile id.
     */
    private long paymentProfileId;
    private WebViewResponse webInfo;
    private RequirementLevel billingType;
    private SignUpRequest riderInfo;
    private BaseRiderActivity2 activity;
    private PaymentMethodInit paymentMethod;
    private SavedPaymentMethod cardToEdit;
    /**
     * Defaults to false when setNeedToCheckSkip is never called.
     */
    private boolean needToCheckSkip;
    private ScreenName accessFrom;
    private String stage;

    public WebPaymentsIntentBuilder(){}
    public WebPaymentsIntentBuilder setPaymentProfileId(long paymentProfileId) {
        this.paymentProfileId = paymentProfileId;
        return this;
    }

    public WebPaymentsIntentBuilder setWebPageInfo(WebViewResponse webPageInfo) {
        this.webInfo = webPageInfo;
        return this;
    }

    public WebPaymentsIntentBuilder setBillingType(RequirementLevel billingType) {
        this.billingType = billingType;
        return this;
    }

    public WebPaymentsIntentBuilder setRiderInfo(SignUpRequest riderInfo) {
        this.riderInfo = riderInfo;
        return this;
    }

    public WebPaymentsIntentBuilder setNeedToCheckSkip(boolean needToCheckSkip) {
        this.needToCheckSkip = needToCheckSkip ;
        return this;
    }

    public WebPaymentsIntentBuilder setAccessFrom(ScreenName accessFrom) {
        this.accessFrom = accessFrom ;
        return this;
    }

    public WebPaymentsIntentBuilder setCardToEdit(SavedPaymentMethod cardToEdit) {
        this.cardToEdit = cardToEdit;
        return this;
    }

    public WebPaymentsIntentBuilder setActivity(BaseRiderActivity2 activity) {
        this.activity = activity;
        return this;
    }

    public WebPaymentsIntentBuilder setStage(String stage) {
        this.stage = stage;
        return this;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(activity, WebPaymentsActivity.class);
        Bundle bundle = new Bundle();
        // The extra keys are literal strings, so they must match the strings the receiving
        // activities read. Renaming a key here without changing its reader silently drops that
        // value.
        bundle.putString("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", webInfo.getUrl());
        bundle.putString("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", webInfo.getTitle());
        bundle.putLong("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_PROFILE_ID", paymentProfileId);
        // Object fields that were never set are put as null, so the receiver finds the key present
        // but holding null.
        bundle.putSerializable("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_ACCESS_FROM", accessFrom);
        bundle.putBoolean("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_IS_NEED_TO_CHECK_SKIP", needToCheckSkip);
        // This key's prefix names another activity's class, unlike the WebPaymentsActivity keys
        // around it, so it has to stay in step with that class's reader.
        bundle.putSerializable("via.rider.activities.EnterVerificationCodeActivity.EXTRA_RIDER_INFO_FOR_INIT", riderInfo);
        bundle.putSerializable("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_METHOD_FOR_INIT", paymentMethod);
        bundle.putSerializable("via.rider.activities.EditPaymentMethodsActivity.EXTRA_CARD_TO_EDIT", cardToEdit);
        bundle.putSerializable("via.rider.activities.WebPaymentsActivity.EXTRA_WEB_PAYMENT_BILLING_TYPE", billingType);
        bundle.putString("via.rider.activities.WebPaymentsActivity.EXTRA_STAGE", stage);
        bundle.putStringArrayList("via.rider.activities.BaseWebViewActivity.EXTRA_JAVASCRIPT_ALLOWED_DOMAINS",
                webInfo.getJavaScriptAllowedDomains());
        // putExtras copies the bundle's entries into the intent's own extras.
        intent.putExtras(bundle);
        return intent;
    }
}
