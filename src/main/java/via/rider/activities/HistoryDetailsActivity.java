/*
 * Shows the details of one past ride and its payment, and lets the rider ask for help with it.
 * onCreate reads a serialized PaymentEvent and RideHistoryDetails from the intent. It builds one
 * info card whose time, address, driver and payment sections are filled by separate bind methods.
 * It then sets the toolbar title and the live-support texts. Tapping the issue button either
 * fetches support actions from the server and lists them in a bottom sheet, or falls back to
 * sendFeedback with no item and logs "fallback_email". The rideHistoryElement field is shared
 * state: it is set in onCreate before the card is built, and the binders, the support request and
 * getSelectedRideId all read it.
 */
package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Collections;

import pickup.carts.R;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.support.HistoryDetailsSupportBottomSheet;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment.PaymentEvent;
import via.rider.frontend.payment.RideHistoryDetails;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.support.SupportListItem;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.Optional;
import via.rider.environment.AppConfigHolder;
import via.rider.util.StringUtils;
import via.rider.util.DateUtils2;
import via.rider.util.AlertDialogs;
import via.rider.util.address.AddressUtils;

/**
 * Implements View.OnClickListener itself so the issue button can register this activity as its
 * listener. toolbar, featureToggleRepository, credentialsRepository, sendFeedback,
 * requestSupportInfo and logIncidentClick are inherited, not declared here.
 */
public class HistoryDetailsActivity extends BaseSupportCenterActivity implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(HistoryDetailsActivity.class);

    private CustomTextView issueHeader;
    private CustomButton issueButton;
    private LinearLayout rootLayout;
    /**
     * Full-screen progress view. It is shown during the support-actions request and whenever the
     * base class calls setProgressVisible.
     */
    private View progressBar;
    /**
     * Bottom sheet that lists support actions. While it is open, onBackPressed and onActionClick
     * close it first.
     */
    private HistoryDetailsSupportBottomSheet supportOptionsSheet;
    /**
     * The logo and the text below are shown by showCheckmark after a support action, in place of
     * the issue header and button.
     */
    private ImageView noShowLogo;
    private CustomTextView noShowText;
    private View supportContainer;
    /**
     * Ride event read from the intent in onCreate. It is null unless both history extras are
     * present, so requestSupportContactEmail, fetchSupportActions and getSelectedRideId test it
     * before use.
     */
    private PaymentEvent rideHistoryElement;
    private CustomTextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below only find views once the content view is set, so they
        // follow super.onCreate.
        super.onCreate(savedInstanceState);

        supportContainer = findViewById(R.id.llHistoryDetailsSupportContainer);
        // The support container is made visible whatever the intent carries.
        supportContainer.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.rlProgressBar);

        rootLayout = findViewById(R.id.history_details_root);
        supportOptionsSheet = findViewById(R.id.hdbsSupportOptions);

        noShowLogo = findViewById(R.id.ivHistoryDetailsReviewingNoShowLogo);
        noShowText = findViewById(R.id.ivHistoryDetailsReviewingNoShowText);

        issueHeader = findViewById(R.id.tvHistoryDetailsIssueHeader);

        issueButton = findViewById(R.id.tvHistoryDetailsIssueButton);
        // The click is handled in onClick, which checks the view id.
        issueButton.setOnClickListener(this);

        // hasExtra together with the false default means a missing extra counts as connected. When
        // the flag is true, only a connection dialog is shown and closing it finishes the
        // activity. The early return leaves rideHistoryElement null and builds no card.
        if (getIntent().hasExtra("extra_no_connection") && getIntent().getBooleanExtra("extra_no_connection", false)) {

            AlertDialogs.showConnectionDialog(HistoryDetailsActivity.this, (dialog, which) -> {

                finish();

            });
            return;
        }

        // The card is built only when both extras are present, because the binders read
        // rideHistoryElement as well as the details. The field must be assigned before addInfoCard
        // runs.
        if (getIntent().hasExtra("extra_history_element") && getIntent().hasExtra("extra_history_details_element")) {
            rideHistoryElement = (PaymentEvent) getIntent().getSerializableExtra("extra_history_element");

            addInfoCard((RideHistoryDetails) getIntent().getSerializableExtra("extra_history_details_element"));
        }

        // This runs even without the history element, so the toolbar title and live-support texts
        // can be set from the details alone. The details are deserialized from the intent again
        // here.
        if (getIntent().hasExtra("extra_history_details_element")) {

            RideHistoryDetails details = (RideHistoryDetails) getIntent().getSerializableExtra("extra_history_details_element");

            // The inherited toolbar may be null; then the title keeps whatever the layout defines.
            if (toolbar != null) {
                toolbarTitle = toolbar.findViewById(R.id.tvHistoryDetailsToolbarTitle);
                // For example, a ride whose supplier is VIA_EXPRESS gets the express title, while
                // any other or null supplier gets the plain one.
                toolbarTitle.setText(isExpressRide(details) ? R.string.history_express_detail_toolbar_title : R.string.history_detail_toolbar_title);
            }

            // Without a live support component, the header and button keep their layout texts.
            if (details.getLiveSupportComponent() != null) {

                issueHeader.setText(details.getLiveSupportComponent().getTitle());
                issueButton.setText(details.getLiveSupportComponent().getButtonTitle());

            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.history_details_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int resolveAppsFlyerUid() {
        // Returns the back-arrow drawable id to the base class.
        return R.drawable.ic_back_arrow;
    }

    /**
     * Inflates the info card without attaching it and fills its time, address and driver sections.
     * It shows or hides the payment section, and only then appends the card to rootLayout.
     */
    private void addInfoCard(@NonNull RideHistoryDetails details) {

        View cardView = inflateCard(R.layout.history_details_info_card);

        View eventTimeContainer = cardView.findViewById(R.id.rlHistoryDetailsEventTime);
        View addressesContainer = cardView.findViewById(R.id.rlHistoryDetailsAddresses);
        View driverInfoContainer = cardView.findViewById(R.id.llHistoryDetailsDriverInfo);
        View paymentInfoContainer = cardView.findViewById(R.id.llHistoryDetailsPaymentInfo);


        bindTimeAndPassengers(details, eventTimeContainer);
        bindAddresses(details, addressesContainer);
        bindDriverInfo(details, driverInfoContainer);

        // The payment section needs three things: a non-empty cost string in the details, a ride
        // event, and a billing account in the account config. For example, an empty cost string
        // hides the section even for an account with billing.
        if (!TextUtils.isEmpty(details.getRideCostStr()) && (rideHistoryElement != null && AppConfigHolder.AccountConfig.hasBillingAccount())) {
            bindPaymentInfo(rideHistoryElement, details, paymentInfoContainer);

        } else {
            paymentInfoContainer.setVisibility(View.GONE);
        }

        rootLayout.addView(cardView);
    }

    /**
     * Fills date, time and passenger count. It reads rideHistoryElement without a null check, so
     * it relies on onCreate assigning the field before calling addInfoCard.
     */
    private void bindTimeAndPassengers(@NonNull RideHistoryDetails details, @NonNull View container) {

        TextView dateTxt = container.findViewById(R.id.tvHistoryDetailsDate);
        TextView timeTxt = container.findViewById(R.id.tvHistoryDetailsTime);
        TextView passengersAmountTxt = container.findViewById(R.id.tvHistoryDetailsPassengersAmount);
        ImageView passengersIcon = container.findViewById(R.id.ivHistoryDetailsPassengersIcon);

        passengersIcon.setImageResource(getPassengersIconRes(details));

        // A pickup timestamp of 0 or less counts as unknown, so the event timestamp is used for
        // both date and time instead.
        if (rideHistoryElement.getRideHistoryDetails() != null && rideHistoryElement.getRideHistoryDetails().getPickupTs()>0) {
            dateTxt.setText(DateUtils2.formatDate(rideHistoryElement.getRideHistoryDetails().getPickupTs()));
            timeTxt.setText(getString(R.string.support_action_ride_time, DateUtils2.formatTime(rideHistoryElement.getRideHistoryDetails().getPickupTs())));
        } else {
            dateTxt.setText(DateUtils2.formatDate(rideHistoryElement.getEventTs()));
            timeTxt.setText(getString(R.string.support_action_ride_time, DateUtils2.formatTime(rideHistoryElement.getEventTs())));
        }
        // For example, 3 passengers use the multiple-passengers string with the argument 3. A
        // count of 1, and also 0 or less, uses the one-passenger string.
        passengersAmountTxt.setText(details.getPassengersCount() > 1 ? getString(R.string.history_details_multiple_passengers, details.getPassengersCount()) : getString(R.string.history_details_one_passenger));
    }

    /**
     * Maps the passenger count to an icon. Counts 1 to 4 each get their own icon; anything else,
     * including 0 and counts above 4, gets the four-plus icon.
     */
    @DrawableRes
    private int getPassengersIconRes(@NonNull RideHistoryDetails details) {

        switch (details.getPassengersCount()) {

            case 1:
                return R.drawable.ic_passengers_one_black;
            case 2:
                return R.drawable.ic_passengers_two_black;
            case 3:
                return R.drawable.ic_passengers_three_black;
            case 4:
                return R.drawable.ic_passengers_four_black;
            default:
                return R.drawable.ic_passengers_four_plus_black;
        }
    }

    /**
     * Shows the first entry of each address list with its country suffix stripped by AddressUtils.
     * If either list is null or empty, neither text is set and both keep their layout content.
     */
    private void bindAddresses(@NonNull RideHistoryDetails details, @NonNull View container) {

        ImageView eventLogo = container.findViewById(R.id.ivHistoryDetailsEventLogo);
        TextView originTxt = container.findViewById(R.id.tvHistoryDetailsOrigin);
        TextView destinationTxt = container.findViewById(R.id.tvHistoryDetailsDestination);

        // The logo depends on the event's type and flags, not on the details passed in.
        eventLogo.setImageResource(requestSupportContactEmail());

        if (details.getDestinationAddress() != null && details.getOriginAddress() != null && !details.getDestinationAddress().isEmpty() && !details.getOriginAddress().isEmpty()) {
            originTxt.setText(AddressUtils.stripCountrySuffix(details.getOriginAddress().get(0)));
            destinationTxt.setText(AddressUtils.stripCountrySuffix(details.getDestinationAddress().get(0)));
        }
    }

    /**
     * Picks the event icon from the payment event type and its post-ride, waived and failed flags.
     * A null event or an unlisted type gets the plain ride icon.
     */
    @DrawableRes
    private int requestSupportContactEmail() {
        if (rideHistoryElement != null) {
            switch (rideHistoryElement.getPaymentEventType()) {
                case RIDE:
                    // Waived is tested before failed, so a post-ride waived ride gets the waived
                    // icon even if it is also failed. A post-ride ride that is not failed gets the
                    // recharge icon; any other ride gets the ride icon.
                    if (rideHistoryElement.isPostRide() && rideHistoryElement.isWaived()) {
                        return R.drawable.ic_history_waived_ride;
                    } else if (rideHistoryElement.isPostRide() && !rideHistoryElement.isFailed()) {
                        return R.drawable.ic_history_recharge;
                    } else {
                        return R.drawable.ic_history_ride;
                    }
                // Post-ride cancellations share the recharge icon with post-ride charges.
                case RIDE_CANCEL:
                    if (rideHistoryElement.isPostRide()) {
                        return R.drawable.ic_history_recharge;
                    } else {
                        return R.drawable.ic_history_ride_cancelled;
                    }
                case REFUND:
                    return R.drawable.ic_history_refund_credit;
                case RIDE_NO_SHOW:
                    return R.drawable.ic_history_no_show;
                case RIDE_PASSENGER_COUNT_CHANGE:
                    return R.drawable.ic_history_plus_passengers;
                default:
                    return R.drawable.ic_history_ride;
            }
        }
        return R.drawable.ic_history_ride;
    }

    /**
     * Fills three independent parts: the direct-amount row, the ride-credit row and the total.
     * Positive and negative amounts each use their own set of views. A null or zero amount leaves
     * its rows untouched, so they keep the layout's visibility. The section container is made
     * visible last.
     */
    private void bindPaymentInfo(@NonNull PaymentEvent paymentEvent, @NonNull RideHistoryDetails details, @NonNull View container) {

        if (paymentEvent.getDirectAmount() != null) {

            // A positive direct amount uses the refunded-to wording below; a negative one uses the
            // charged-to wording.
            if (paymentEvent.getDirectAmount() > 0) {
                LinearLayout errorIcon = container.findViewById(R.id.history_cc_positive_value_failed_tv);
                TextView errorIconPlaceholder = container.findViewById(R.id.history_cc_failed_positive_payment_placeholder);
                RelativeLayout paymentInfo = container.findViewById(R.id.hist_details_cc_positive);
                CustomTextView paymentValue = container.findViewById(R.id.history_cc_positive_value_tv);
                CustomTextView paymentInfoText = container.findViewById(R.id.history_cc_positive_info_tv);

                // On a failed payment the error icon shows and the placeholder keeps its space as
                // INVISIBLE; otherwise both are GONE.
                errorIcon.setVisibility(paymentEvent.isFailed() ? View.VISIBLE : View.GONE);
                errorIconPlaceholder.setVisibility(paymentEvent.isFailed() ? View.INVISIBLE : View.GONE);
                paymentInfo.setVisibility(View.VISIBLE);

                paymentValue.setText(paymentEvent.getDirectAmountStr());
                // Failed amounts are drawn in the red history color, others in the breakdown text
                // color.
                paymentValue.setTextColor(paymentEvent.isFailed() ? ContextCompat.getColor(this, R.color.colorHistoryCardRed) : ContextCompat.getColor(this, R.color.breakdown_text_color));

                if (paymentEvent.getPaymentMethodType() != null) {
                    switch (paymentEvent.getPaymentMethodType()) {
                        case CREDIT_CARD:
                        // Credit card and Google Pay share the card wording with the last four
                        // digits.
                        case GOOGLE_PAY:
                            String cardNumber;
                            // An empty last-four becomes an empty format argument. The list passed
                            // to applyTypefaceSpans still holds the raw digits, with the light and
                            // medium typeface ids.
                            if (!(TextUtils.isEmpty(paymentEvent.getCardFourDigits()))) {
                                cardNumber = paymentEvent.getCardFourDigits();
                            } else {
                                cardNumber = "";
                            }
                            paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                    getString(R.string.history_details_refunded_to_card,
                                            cardNumber),
                                    Collections.singletonList(paymentEvent.getCardFourDigits()),
                                    R.string.typeface_light,
                                    R.string.typeface_medium));
                            break;
                        case PAYPAL:
                            paymentInfoText.setText(R.string.history_details_refunded_to_paypal);
                            break;
                        case WALLET:
                            String cardFourDigits;
                            if (!(TextUtils.isEmpty(paymentEvent.getCardFourDigits()))) {
                                cardFourDigits = paymentEvent.getCardFourDigits();
                            } else {
                                cardFourDigits = "";
                            }
                            paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                    getString(R.string.history_details_charged_to_wallet_last_four_digits,
                                            cardFourDigits),
                                    Collections.singletonList(paymentEvent.getCardFourDigits()),
                                    R.string.typeface_light,
                                    R.string.typeface_medium));
                            break;
                        default:
                            paymentInfoText.setText(R.string.history_details_refunded);
                            break;
                    }
                } else {

                    // With no method type, the generic refunded text is used.
                    paymentInfoText.setText(R.string.history_details_refunded);
                }

                // Builds the amount's content description from the texts already set, so it must
                // run after both texts are filled.
                setAccessibilityLabel(paymentValue, paymentInfoText);
            } else if (paymentEvent.getDirectAmount() < 0) {
                LinearLayout errorIcon = container.findViewById(R.id.history_cc_negative_value_failed_tv);
                TextView errorIconPlaceholder = container.findViewById(R.id.history_cc_failed_payment_placeholder);
                RelativeLayout paymentInfo = container.findViewById(R.id.hist_details_cc_negative);
                CustomTextView paymentValue = container.findViewById(R.id.history_cc_negative_value_tv);
                CustomTextView paymentInfoText = container.findViewById(R.id.history_cc_negative_info_tv);

                errorIcon.setVisibility(paymentEvent.isFailed() ? View.VISIBLE : View.GONE);
                errorIconPlaceholder.setVisibility(paymentEvent.isFailed() ? View.INVISIBLE : View.GONE);
                paymentInfo.setVisibility(View.VISIBLE);

                paymentValue.setText(paymentEvent.getDirectAmountStr());
                paymentValue.setTextColor(paymentEvent.isFailed() ? ContextCompat.getColor(this, R.color.colorHistoryCardRed) : ContextCompat.getColor(this, R.color.breakdown_text_color));

                if (paymentEvent.getPaymentMethodType() != null) {
                    // A non-empty payment method name takes precedence: the type switch runs only
                    // when the name is empty.
                    String paymentMethod = paymentEvent.getPaymentMethodName();
                    if (TextUtils.isEmpty(paymentMethod)) {
                        switch (paymentEvent.getPaymentMethodType()) {
                            case CREDIT_CARD:
                                String cardNumber;
                                if (!(TextUtils.isEmpty(paymentEvent.getCardFourDigits()))) {
                                    cardNumber = paymentEvent.getCardFourDigits();
                                } else {
                                    cardNumber = "";
                                }
                                paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                        getString(R.string.history_details_charged_to_card,
                                                cardNumber),
                                        Collections.singletonList(paymentEvent.getCardFourDigits()),
                                        R.string.typeface_light,
                                        R.string.typeface_bold));
                                break;
                            case PAYPAL:
                                paymentInfoText.setText(R.string.history_details_charged_to_paypal);
                                break;
                            case CASH:
                                paymentInfoText.setText(R.string.history_details_charged_to_cash);
                                break;
                            case WALLET:
                                // A wallet with stored last four digits goes through the card
                                // wording; a wallet without them uses the wallet wording.
                                if (!TextUtils.isEmpty(paymentEvent.getCardFourDigits())) {

                                    String fourDigits;
                                    if (!TextUtils.isEmpty(paymentEvent.getCardFourDigits())) {
                                        fourDigits = paymentEvent.getCardFourDigits();
                                    } else {
                                        fourDigits = "";
                                    }
                                    paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                            getString(R.string.history_details_charged_to_card_template,
                                                    fourDigits),
                                            Collections.singletonList(paymentEvent.getCardFourDigits()),
                                            R.string.typeface_light,
                                            R.string.typeface_bold));

                                    paymentInfoText.setText(getString(R.string.history_details_charged_to_card, ""));
                                } else {

                                    paymentInfoText.setText(R.string.history_details_charged_to_wallet);
                                }
                                break;
                            case VOUCHER:
                                paymentInfoText.setText(R.string.history_details_charged_to_voucher);
                                break;
                            case OPAL_PAY:
                                paymentInfoText.setText(R.string.history_details_charged_to_opalpay);
                                break;
                            case SEPA:
                                paymentInfoText.setText(R.string.history_details_charged_to_sepa);
                                break;
                            // Unlisted types fall back to the card charge wording with an empty
                            // card argument.
                            default:
                                paymentInfoText.setText(getString(R.string.history_details_charged_to_card, ""));
                                break;
                        }
                    } else {
                        // With a method name, credit cards and wallets both use the card template
                        // with the name and the last four digits. A name with empty digits passes
                        // an empty second argument. Other types use the plain template with the
                        // name only.
                        if (paymentEvent.getPaymentMethodType().equals(PaymentMethodType.CREDIT_CARD)) {
                            paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                    getString(R.string.history_details_charged_to_card_template,
                                            paymentMethod,
                                            (!TextUtils.isEmpty(paymentEvent.getCardFourDigits()) ? paymentEvent.getCardFourDigits() : "")),
                                    Collections.singletonList(paymentEvent.getCardFourDigits()),
                                    R.string.typeface_light,
                                    R.string.typeface_bold));
                        } else if (paymentEvent.getPaymentMethodType().equals(PaymentMethodType.WALLET)) {
                            paymentInfoText.setText(StringUtils.applyTypefaceSpans(this,
                                    getString(R.string.history_details_charged_to_card_template,
                                            paymentMethod,
                                            (!TextUtils.isEmpty(paymentEvent.getCardFourDigits()) ? paymentEvent.getCardFourDigits() : "")),
                                    Collections.singletonList(paymentEvent.getCardFourDigits()),
                                    R.string.typeface_light,
                                    R.string.typeface_bold));
                        } else {
                            paymentInfoText.setText(getString(R.string.history_details_charged_to_template, paymentMethod));
                        }
                    }
                } else {

                    // With no method type at all, the card charge wording with an empty argument
                    // is used.
                    paymentInfoText.setText(getString(R.string.history_details_charged_to_card, ""));
                }

                setAccessibilityLabel(paymentValue, paymentInfoText);
            }
        }

        // The credit row does not depend on the direct amount, so one event can show both rows.
        if (paymentEvent.getCreditAmount() != null) {

            // Positive and negative credit use separate views. Only the amount text is set; the
            // label keeps its layout text.
            if (paymentEvent.getCreditAmount() > 0) {

                RelativeLayout creditContainer = container.findViewById(R.id.hist_details_ride_credit_positive);
                CustomTextView creditTxt = container.findViewById(R.id.history_ride_credit_positive_info_tv);
                CustomTextView creditAmountTxt = container.findViewById(R.id.history_ride_credit_positive_value_tv);

                creditContainer.setVisibility(View.VISIBLE);
                creditAmountTxt.setText(paymentEvent.getCreditAmountStr());

                setAccessibilityLabel(creditAmountTxt, creditTxt);
            } else if (paymentEvent.getCreditAmount() < 0) {

                RelativeLayout creditContainer = container.findViewById(R.id.hist_details_ride_credit_negative);
                CustomTextView creditTxt = container.findViewById(R.id.history_ride_credit_negative_info_tv);
                CustomTextView creditAmountTxt = container.findViewById(R.id.history_ride_credit_negative_value_tv);

                creditContainer.setVisibility(View.VISIBLE);
                creditAmountTxt.setText(paymentEvent.getCreditAmountStr());

                setAccessibilityLabel(creditAmountTxt, creditTxt);
            }
        }

        TextView totalTxt = container.findViewById(R.id.tvHistoryDetailsTotal);
        TextView totalValueTxt = container.findViewById(R.id.tvHistoryDetailsTotalValue);

        // The total label differs for post-ride and pre-ride events.
        totalTxt.setText(paymentEvent.isPostRide() ? R.string.history_details_total_post_ride : R.string.history_details_total_pre_ride);
        // getAmountText receives the rideHistoryElement field, not the paymentEvent parameter.
        // addInfoCard passes that same field as paymentEvent, so here both are the same object.
        totalValueTxt.setText(getAmountText(rideHistoryElement, details));

        container.setVisibility(View.VISIBLE);

    }

    /**
     * The description is formatted from the talkback string with the title first and the amount
     * second. Both texts are read when this is called.
     */
    private void setAccessibilityLabel(CustomTextView paymentAmount, CustomTextView paymentTitle) {
        paymentAmount.setContentDescription(getString(R.string.talkback_history_payment
                , paymentTitle.getText()
                , paymentAmount.getText()));
    }



    /**
     * The driver row is shown only when the driver-info feature toggle is on, otherwise it is
     * hidden. The driver name serves both as the format argument and as the span target.
     */
    private void bindDriverInfo(@NonNull RideHistoryDetails details, @NonNull View container) {
        if (featureToggleRepository.showDriverInfoInWaitForRide()) {
            TextView driverName = container.findViewById(R.id.tvHistoryDetailsDriverName);
            driverName.setText(StringUtils.applyTypefaceSpans(this, getString(R.string.history_details_driver,
                    details.getDriverName()),
                    Collections.singletonList(details.getDriverName()),
                    R.string.typeface_light,
                    R.string.typeface_medium));

            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with rootLayout as the parent for layout params but does not attach the view, so
     * addInfoCard adds it itself.
     */
    private View inflateCard(int layoutId) {

        return LayoutInflater.from(rootLayout.getContext()).inflate(layoutId, rootLayout, false);
    }

    @Override
    public void onClick(View view) {

        // Only the issue button is handled; clicks from other ids are ignored.
        if (view.getId() == R.id.tvHistoryDetailsIssueButton) {
            // With additional support options off, the fallback email path runs at once.
            if (featureToggleRepository.showAdditionalSupportOptions()) {
                fetchSupportActions(rideHistoryElement);
            } else {
                sendFeedback((SupportListItem) null, issueButton);
                logIncidentClick("fallback_email");
            }
        }
    }

    /**
     * Goes straight to the feedback fallback when offline, when there is no ride event or when no
     * credentials are stored. Otherwise it shows the progress view and requests actions for the
     * event's ride id. Every result hides the progress view again. A non-empty action list fills
     * the bottom sheet; a null or empty list and an error each fall back to feedback, logged as
     * "fallback_email".
     */
    private void fetchSupportActions(@Nullable PaymentEvent rideHistoryElement) {

        Optional<AuthSession> optionalCredentials = credentialsRepository.getCredentials();

        if (!ConnectivityUtils.isConnected(this) || rideHistoryElement == null || !optionalCredentials.isPresent()) {

            sendFeedback((SupportListItem) null, issueButton);

            logIncidentClick("fallback_email");

            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        requestSupportInfo(optionalCredentials.get(), rideHistoryElement.getRideHistoryDetails().getRideId(), response -> {
            progressBar.setVisibility(View.GONE);

            logger.error("HistorySupport: response received");

            if (response.getActions() != null && !response.getActions().isEmpty()) {
                // Selections made in the sheet come back to onActionClick.
                supportOptionsSheet.setOptions(response.getActions(), this::onActionClick);
            } else {
                sendFeedback((SupportListItem) null, issueButton);

                logIncidentClick("fallback_email");
            }

        }, error -> {

            logger.error("HistorySupport: get support actions list error");
            progressBar.setVisibility(View.GONE);

            sendFeedback((SupportListItem) null, issueButton);

            logIncidentClick("fallback_email");
        });
    }

    /**
     * Returns false for null details or a null supplier; otherwise it compares the supplier with
     * VIA_EXPRESS.
     */
    private boolean isExpressRide(RideHistoryDetails details) {
        return details != null && details.getRideSupplier() != null && details.getRideSupplier().equals(RideSupplier.VIA_EXPRESS);
    }

    /**
     * Called by the base class after a support action; true shows the checkmark.
     */
    @Override
    protected void onActionExecuted(boolean show) {
        logger.debug("HistorySupport: onSupportActionExecuted, success == " + show);
        showCheckmark(show);
    }

    /**
     * Toggles two groups in opposite directions. With show true, the logo and text appear and the
     * header and button are hidden; with false, the reverse.
     */
    private void showCheckmark(boolean show) {

        logger.debug("HistorySupport: show the V mark. show == " + show);

        noShowLogo.setVisibility(show ? View.VISIBLE : View.GONE);
        noShowText.setVisibility(show ? View.VISIBLE : View.GONE);
        issueHeader.setVisibility(show ? View.GONE : View.VISIBLE);
        issueButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Nullable
    @Override
    protected Long getSelectedRideId() {
        // Null when there is no event or the event has no ride details; otherwise the ride id from
        // those details.
        return rideHistoryElement != null && rideHistoryElement.getRideHistoryDetails() != null ? rideHistoryElement.getRideHistoryDetails().getRideId() : null;
    }

    protected String getAmountText(PaymentEvent paymentEvent, RideHistoryDetails details) {
        // Prefers the event's amount string, then the details' cost string, and returns an empty
        // string when both are null.
        return paymentEvent != null ? paymentEvent.getAmountStr() : details != null ? details.getRideCostStr() : "";
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // Uses the same progress view that fetchSupportActions shows and hides.
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActionClick(@NonNull SupportListItem supportItem) {
        logger.debug("HistorySupport: onSupportActionClick");
        // The sheet is closed before the item is handed to the base class's handling.
        if (supportOptionsSheet.isOpen()) {
            supportOptionsSheet.hideWithAnimation();
        }

        super.onActionClick(supportItem);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open support sheet. Only a press with the sheet already closed
        // reaches the default back handling.
        if (supportOptionsSheet.isOpen()) {
            supportOptionsSheet.hideWithAnimation();
        } else {
            super.onBackPressed();
        }
    }
}
