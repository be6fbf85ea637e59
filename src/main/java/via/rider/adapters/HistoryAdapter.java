/*
 * Shows a rider's payment history as a RecyclerView list of cards, one card per calendar day, each
 * card holding one row per payment event. The constructor and addItems drop events already held,
 * sort the flat list newest first and rebuild the per-day groups, which onBindViewHolder reads by
 * position. For each event, createItemView picks a row builder by event type and flags, and every
 * builder ends with bindCommon for time, date, business badge and padding. When a LoadMoreListener
 * is set, one extra footer position is counted; binding it fires a page request once. The caller
 * must call setNextPageTs before the footer is bound and setLoading(false) after each page.
 */
package via.rider.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.environment.RiderSettings;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.payment.PaymentEvent;
import via.rider.frontend.payment.PaymentEventType;
import via.rider.frontend.payment.RideHistoryDetails;
import via.rider.frontend.persona.PersonaType;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.ItemClickListener;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.DateUtils2;
import via.rider.util.address.AddressUtils;

/**
 * Each adapter position maps to one day group in groupedItems, plus a trailing footer position
 * when a load-more listener is present.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private static final ViaLogger logger = ViaLogger.getLogger(HistoryAdapter.class);
    /**
     * Flat list of every event kept so far, deduplicated by toString and sorted newest first;
     * sortAndGroup derives groupedItems from it. The constructor stores the caller's list object
     * itself, so sorting and later appends change that list too.
     */
    private List<PaymentEvent> items;
    /**
     * One list per formatted event date, ordered newest day first; index i is adapter position i.
     */
    private List<List<PaymentEvent>> groupedItems;
    private LoadMoreListener loadMoreListener;
    /**
     * Set when the footer fires a request and cleared only through setLoading, so the footer
     * cannot request another page while one is in flight.
     */
    private boolean loading;
    /**
     * Timestamp handed to onLoadMore; stays 0 until setNextPageTs is called.
     */
    private double nextPageTs = 0;
    private ItemClickListener clickListener;
    /**
     * Checked together with the billing-account flag at the end of each bind; when either is false
     * the balance views are hidden.
     */
    private boolean showCreditBalance = true;

    public HistoryAdapter(List<PaymentEvent> items, ItemClickListener clickListener) {
        // The items field is still null here, so filterNewItems returns the given list unchanged
        // and the first batch is not deduplicated. sortAndGroup must run before any bind because
        // onBindViewHolder and getItemCount read groupedItems.
        this.items = filterNewItems(items);
        sortAndGroup();
        this.clickListener = clickListener;
    }

    /**
     * Inflates a row layout with the day card's body as parent for layout params but without
     * attaching it; onBindViewHolder adds the view itself after hiding the first row's divider.
     */
    private View inflateItem(HistoryViewHolder holder, int layout) {
        return LayoutInflater.from(holder.bodyContainer.getContext())
                .inflate(layout, holder.bodyContainer, false);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView dateView;
        public CustomTextView creditBalanceView;
        public CustomTextView remainingCreditView;
        private LinearLayout bodyContainer;
        private CardView cardView;

        public HistoryViewHolder(View v) {
            super(v);
            // Holders are never recycled, so each bound position gets a freshly inflated card and
            // rows or visibility changes from another day do not carry over.
            setIsRecyclable(false);
            dateView = v.findViewById(R.id.history_event_date);
            cardView = v.findViewById(R.id.card_view);
            creditBalanceView = v.findViewById(R.id.history_event_remaining_credit_value);
            remainingCreditView = v.findViewById(R.id.history_event_remaining_credit);
            bodyContainer = v.findViewById(R.id.history_element_body_container);
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position, including the load-more footer, uses the same card layout; the footer is
        // hidden during binding instead of using a separate view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_card, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * True only when every link from event to supplier is present and the supplier is SHARED_TAXI;
     * any null along the chain gives false.
     */
    private boolean isSharedTaxi(PaymentEvent paymentHistoryItem) {
        return paymentHistoryItem != null
                && paymentHistoryItem.getRideHistoryDetails() != null
                && paymentHistoryItem.getRideHistoryDetails().getRideSupplier() != null
                && paymentHistoryItem.getRideHistoryDetails().getRideSupplier().equals(RideSupplier.SHARED_TAXI);
    }

    /**
     * Same null-guarded chain as isSharedTaxi, matching VIA_EXPRESS instead.
     */
    private boolean isViaExpress(PaymentEvent paymentHistoryItem) {
        return paymentHistoryItem != null
                && paymentHistoryItem.getRideHistoryDetails() != null
                && paymentHistoryItem.getRideHistoryDetails().getRideSupplier() != null
                && paymentHistoryItem.getRideHistoryDetails().getRideSupplier().equals(RideSupplier.VIA_EXPRESS);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, final int position) {
        // Card margins depend on position: the first card gets the larger first/last margin on
        // top, the card at groupedItems.size() minus an offset (2 with a load-more listener, 1
        // without) gets it at the bottom, and every other card gets the middle margin on both
        // sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin_left_rigth = (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth);
        int margin_top_bottom_middle = (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_middle);
        int margin_top_bottom_fist_last = (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_first_last);


        if (position == 0) {
            params.setMargins(margin_left_rigth, margin_top_bottom_fist_last, margin_left_rigth, margin_top_bottom_middle);
        } else {
            int bottomFeedbackOffset = loadMoreListener != null ? 2 : 1;

            if (position == (groupedItems.size() - bottomFeedbackOffset)) {
                params.setMargins(margin_left_rigth, margin_top_bottom_middle, margin_left_rigth, margin_top_bottom_fist_last);
            } else {
                params.setMargins(margin_left_rigth, margin_top_bottom_middle, margin_left_rigth, margin_top_bottom_middle);
            }
        }
        holder.cardView.setLayoutParams(params);

        // With a listener, the last position is the footer: it is hidden, fires onLoadMore once
        // with nextPageTs, and always returns before groupedItems is read, since groupedItems has
        // no entry at that index. While loading is true, rebinding the footer does nothing more.
        if (loadMoreListener != null) {
            if (position == getItemCount() - 1) {
                if (!loading) {
                    logger.info("Load more");
                    holder.itemView.setVisibility(View.GONE);
                    loading = true;
                    loadMoreListener.onLoadMore(nextPageTs);
                }

                return;
            } else {
                // Real cards are made visible explicitly whenever a listener is set.
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }

        // This local list shadows the field and holds only the events of this position's day.
        List<PaymentEvent> items = groupedItems.get(position);

        if (items != null && !items.isEmpty()) {
            // Newest first: compare returns o2 minus o1, so for events at 1000 and 2000,
            // compare(event1000, event2000) is 1000 and the later event sorts ahead. The group
            // already arrives in this order from sortAndGroup, and the stable sort keeps it.
            Collections.sort(items, new Comparator<PaymentEvent>() {
                @Override
                public int compare(PaymentEvent o1, PaymentEvent o2) {
                    return Double.valueOf(o2.getEventTs() - o1.getEventTs()).intValue();
                }
            });

            // The card header shows the balance of the newest event, and its date prefers that
            // event's ride pickup time when positive, else the event time.
            holder.creditBalanceView.setText(items.get(0).getCreditBalance());
            if (items.get(0).getRideHistoryDetails() != null && items.get(0).getRideHistoryDetails().getPickupTs() > 0) {
                holder.dateView.setText(DateUtils2.formatDate(items.get(0).getRideHistoryDetails().getPickupTs()));
            } else {
                holder.dateView.setText(DateUtils2.formatDate(items.get(0).getEventTs()));
            }
            // Clears any rows before rebuilding the body from this group.
            holder.bodyContainer.removeAllViews();

            int idx = 0;
            for (final PaymentEvent paymentHistoryItem : items) {

                // Null events, and event types for which createItemView returns null, are skipped
                // without a row.
                if (paymentHistoryItem == null) {
                    continue;
                }

                View itemView = createItemView(paymentHistoryItem, holder);
                if (itemView == null) {
                    continue;
                }

                // idx counts only rows actually added, so the divider is hidden on the first
                // visible row even if earlier events were skipped.
                if (idx == 0 && itemView.findViewById(R.id.divider) != null) {
                    itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                idx++;
                holder.bodyContainer.addView(itemView);
                // Only ride, cancel, no-show, passenger-count and refund rows are clickable; the
                // listener receives the event itself, and other types get no click handler.
                switch (paymentHistoryItem.getPaymentEventType()) {
                    case RIDE:
                    case RIDE_CANCEL:
                    case RIDE_NO_SHOW:
                    case RIDE_PASSENGER_COUNT_CHANGE:
                    case REFUND:
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onItemClicked(paymentHistoryItem);
                                }
                            }
                        });
                        break;
                }
            }
        }
        // Hides both the balance value and its label when the account has no billing account or
        // the adapter's flag is off.
        if (!AppConfigHolder.AccountConfig.hasBillingAccount() || !showCreditBalance) {
            holder.creditBalanceView.setVisibility(View.GONE);
            holder.remainingCreditView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an event to its row view by type, and for ride-like types by the post-ride, waived and
     * failed flags. For RIDE: post-ride and waived gives a refunded status row; post-ride and not
     * failed gives a charged status row; anything else, such as a pre-ride event or a failed
     * post-ride one, falls through to the full ride row. Unlisted types return null so the row is
     * skipped.
     */
    protected View createItemView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder) {
        switch (paymentHistoryItem.getPaymentEventType()) {
            case RIDE:
                if (paymentHistoryItem.isPostRide() && paymentHistoryItem.isWaived()) {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.RIDE_REFUNDED);
                } else if (paymentHistoryItem.isPostRide() && !paymentHistoryItem.isFailed()) {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.RIDE_CHARGED);
                }
                return createRideView(paymentHistoryItem, holder);
            case RIDE_NO_SHOW:
                // No-show: waived post-ride is refunded, other post-ride is charged, and pre-ride
                // events show the plain no-show status.
                if (paymentHistoryItem.isPostRide() && paymentHistoryItem.isWaived()) {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.NO_SHOW_REFUNDED);
                } else if (paymentHistoryItem.isPostRide()) {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.NO_SHOW_CHARGED);
                } else {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.RIDE_NO_SHOW);
                }
            case RIDE_PASSENGER_COUNT_CHANGE:
                return createStatusView(paymentHistoryItem, holder, StatusEventType.RIDE_PASSENGER_COUNT_CHANGE);
            case RIDE_CANCEL:
                // Cancel follows the same split: post-ride waived or charged, otherwise the plain
                // cancelled status.
                if (paymentHistoryItem.isPostRide()) {
                    if (paymentHistoryItem.isWaived()) {
                        return createStatusView(paymentHistoryItem, holder, StatusEventType.CANCELLATION_REFUNDED);
                    }
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.CANCELLATION_CHARGED);
                } else {
                    return createStatusView(paymentHistoryItem, holder, StatusEventType.RIDE_CANCEL);
                }

            // Refund and manual payment rows show info text instead of an amount, while purchase
            // and credit-refund types show both; subscription types reuse the pass entries of
            // AmountEventType.
            case REFUND:
                return createAmountInfoView(paymentHistoryItem, holder, AmountEventType.REFUND);
            case MANUAL_PAYMENT:
                return createAmountInfoView(paymentHistoryItem, holder, AmountEventType.MANUAL_PAYMENT);
            case BONUS:
                return createStatusView(paymentHistoryItem, holder, StatusEventType.BONUS);
            case REVOKE:
                return createStatusView(paymentHistoryItem, holder, StatusEventType.REVOKE);
            case COMPENSATION:
                return createStatusView(paymentHistoryItem, holder, StatusEventType.COMPENSATION);
            case REFERRAL:
                return createReferralView(paymentHistoryItem, holder);
            case CREDIT_PURCHASE:
                return createAmountView(paymentHistoryItem, holder, AmountEventType.CREDIT_PURCHASE);
            case REFUND_CREDIT:
                return createAmountView(paymentHistoryItem, holder, AmountEventType.REFUND_CREDIT);
            case SUBSCRIPTION_PURCHASE:
                return createAmountView(paymentHistoryItem, holder, AmountEventType.VIAPASS_PURCHASE);
            case SUBSCRIPTION_REFUND:
                return createAmountView(paymentHistoryItem, holder, AmountEventType.REFUND_VIAPASS);

            default:
                return null;
        }
    }

    /**
     * Status row: icon and title come from the enum constant, and the amount text is colored by
     * its sign.
     */
    protected View createStatusView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder, StatusEventType statusEventType) {
        View v = inflateItem(holder, R.layout.history_card_detail_with_amount_view);
        ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(statusEventType.getIconRes());
        ((CustomTextView) v.findViewById(R.id.tvTitle)).setText(statusEventType.getTitleRes());
        ImageView ivArrow = v.findViewById(R.id.ivArrow);
        // The arrow appears on ride-related statuses and is hidden for bonus, compensation and
        // revoke.
        if (!(statusEventType == StatusEventType.BONUS || statusEventType == StatusEventType.COMPENSATION || statusEventType == StatusEventType.REVOKE)) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        CustomTextView tvAmount = v.findViewById(R.id.tvHistoryEventPaymentAmount);
        applyAmountColor(paymentHistoryItem, tvAmount);
        tvAmount.setText(getAmountText(paymentHistoryItem));

        bindCommon(v, paymentHistoryItem);
        return v;
    }

    /**
     * Returns the shared-taxi icon only when the supplier is SHARED_TAXI; VIA_EXPRESS, any other
     * supplier and missing details all get the regular ride icon.
     */
    public int rideIconRes(PaymentEvent paymentHistoryItem) {
        if (isViaExpress(paymentHistoryItem) || !isSharedTaxi(paymentHistoryItem)) {
            return R.drawable.ic_history_ride;
        }
        return R.drawable.ic_history_ride_st;
    }

    /**
     * Builds an info row with the amount column hidden. The title string receives the subscription
     * menu name as its format argument; string formatting ignores arguments that a format does not
     * use.
     */
    protected View createAmountInfoView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder, AmountEventType amountEventType) {
        RiderSettings settings = ViaRiderApplication.getInstance().getSettings();
        View v = inflateItem(holder, R.layout.history_card_detail_with_amount_and_info_view);
        ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(amountEventType.getIconRes());
        ((CustomTextView) v.findViewById(R.id.tvTitle)).setText(getStringFormatted(amountEventType.getTitleRes(),
                settings.getSubscriptionMenuName()));
        ((CustomTextView) v.findViewById(R.id.tvHistoryEventPaymentAmount)).setVisibility(View.GONE);
        CustomTextView historyAmountInfo = v.findViewById(R.id.history_amount_info);
        // A description on the event, when present, replaces the generated text; otherwise the
        // text is built from the absolute amount and, if card digits are non-empty, those digits
        // using the with-card string.
        if (paymentHistoryItem.getEventDescription() != null) {
            historyAmountInfo.setText(paymentHistoryItem.getEventDescription());
        } else {
            if (TextUtils.isEmpty(paymentHistoryItem.getCardFourDigits())) {
                historyAmountInfo.setText(
                        getStringFormatted(amountEventType.getInfoRes(),
                                formatAmount(paymentHistoryItem.getAmount().doubleValue())));
            } else {
                historyAmountInfo.setText(
                        getStringFormatted(amountEventType.getInfoWithCardRes(),
                                formatAmount(paymentHistoryItem.getAmount().doubleValue()),
                                paymentHistoryItem.getCardFourDigits()));
            }
        }
        bindCommon(v, paymentHistoryItem);
        return v;
    }

    /**
     * Same as createAmountInfoView except the amount column is shown and colored by sign, so the
     * row carries both the amount and the info line.
     */
    protected View createAmountView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder, AmountEventType amountEventType) {
        RiderSettings settings = ViaRiderApplication.getInstance().getSettings();
        View v = inflateItem(holder, R.layout.history_card_detail_with_amount_and_info_view);

        ((ImageView) v.findViewById(R.id.ivIcon)).setImageResource(amountEventType.getIconRes());
        ((CustomTextView) v.findViewById(R.id.tvTitle)).setText(getStringFormatted(amountEventType.getTitleRes(),
                settings.getSubscriptionMenuName()));
        CustomTextView tvAmount = v.findViewById(R.id.tvHistoryEventPaymentAmount);
        tvAmount.setVisibility(View.VISIBLE);

        applyAmountColor(paymentHistoryItem, tvAmount);
        tvAmount.setText(getAmountText(paymentHistoryItem));
        CustomTextView historyAmountInfo = v.findViewById(R.id.history_amount_info);
        if (paymentHistoryItem.getEventDescription() != null) {
            historyAmountInfo.setText(paymentHistoryItem.getEventDescription());
        } else {
            if (TextUtils.isEmpty(paymentHistoryItem.getCardFourDigits())) {
                historyAmountInfo.setText(
                        getStringFormatted(amountEventType.getInfoRes(),
                                formatAmount(paymentHistoryItem.getAmount().doubleValue())));
            } else {
                historyAmountInfo.setText(
                        getStringFormatted(amountEventType.getInfoWithCardRes(),
                                formatAmount(paymentHistoryItem.getAmount().doubleValue()),
                                paymentHistoryItem.getCardFourDigits()));
            }
        }
        bindCommon(v, paymentHistoryItem);

        return v;
    }

    /**
     * Full ride row with route, ride icon, amount and failure state.
     */
    protected View createRideView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder) {
        View v = inflateItem(holder, R.layout.history_card_ride_view);

        RideHistoryDetails rideHistoryDetails = paymentHistoryItem.getRideHistoryDetails();

        // Origin and destination are set only when details exist and both address lists are
        // non-empty; the first entry of each is shown with its country suffix removed, otherwise
        // the layout's own text stays.
        if (rideHistoryDetails != null && paymentHistoryItem.getRideHistoryDetails().getDestinationAddress() != null &&
                paymentHistoryItem.getRideHistoryDetails().getOriginAddress() != null &&
                !paymentHistoryItem.getRideHistoryDetails().getOriginAddress().isEmpty() &&
                !paymentHistoryItem.getRideHistoryDetails().getDestinationAddress().isEmpty()) {
            CustomTextView tvOrigin = v.findViewById(R.id.history_ride_origin);
            CustomTextView tvDestination = v.findViewById(R.id.history_ride_destination);
            tvOrigin.setText(AddressUtils.stripCountrySuffix(paymentHistoryItem.getRideHistoryDetails().getOriginAddress().get(0)));
            tvDestination.setText(AddressUtils.stripCountrySuffix(paymentHistoryItem.getRideHistoryDetails().getDestinationAddress().get(0)));
        }

        ((ImageView) v.findViewById(R.id.ivRideIcon)).setImageResource(rideIconRes(paymentHistoryItem));
        // The amount starts dark and is then adjusted: a waived ride keeps dark text with the raw
        // amount string, a failed one shows the failure block and red text, and a normal ride
        // hides the failure block and colors by sign.
        CustomTextView tvAmount = v.findViewById(R.id.tvHistoryEventPaymentAmount);
        tvAmount.setText(getAmountText(paymentHistoryItem));
        tvAmount.setTextColor(ContextCompat.getColor(v.getContext(), R.color.history_text_dark));

        LinearLayout rideFailedLayout = v.findViewById(R.id.history_ride_failed_container);
        if (paymentHistoryItem.isWaived()) {
            tvAmount.setText(paymentHistoryItem.getAmountStr());
        } else if (paymentHistoryItem.isFailed()) {
            rideFailedLayout.setVisibility(View.VISIBLE);
            tvAmount.setTextColor(ContextCompat.getColor(v.getContext(), R.color.colorHistoryCardRed));
        } else {
            rideFailedLayout.setVisibility(View.GONE);
            applyAmountColor(paymentHistoryItem, tvAmount);
        }
        bindCommon(v, paymentHistoryItem);

        // The express label is visible only for VIA_EXPRESS rides.
        v.findViewById(R.id.tvViaExpressLabel).setVisibility(isViaExpress(paymentHistoryItem) ? View.VISIBLE : View.GONE);

        return v;
    }

    /**
     * Referral row showing the amount and who took part in the referral.
     */
    protected View createReferralView(PaymentEvent paymentHistoryItem, HistoryViewHolder holder) {
        View v = inflateItem(holder, R.layout.history_card_refferal_view);
        CustomTextView tvAmount = v.findViewById(R.id.tvHistoryEventPaymentAmount);
        CustomTextView referralUser = v.findViewById(R.id.history_referral_user);
        applyAmountColor(paymentHistoryItem, tvAmount);
        tvAmount.setText(getAmountText(paymentHistoryItem));

        // Prefers the referrer's name and falls back to the referee's; with neither name the user
        // line keeps its layout text. getReferralDetails must be non-null for a referral event.
        if (!TextUtils.isEmpty(paymentHistoryItem.getReferralDetails().getReferrerName())) {
            String referrerName = paymentHistoryItem.getReferralDetails().getReferrerName();
            referralUser.setText(getStringFormatted(R.string.history_referral_user_referrer, referrerName));
        } else if (!TextUtils.isEmpty(paymentHistoryItem.getReferralDetails().getRefereeName())) {
            String refereeName = paymentHistoryItem.getReferralDetails().getRefereeName();
            referralUser.setText(getStringFormatted(R.string.history_referral_user_referee, refereeName));
        }

        bindCommon(v, paymentHistoryItem);

        return v;
    }

    /**
     * Shared finishing step for every row builder: time, optional pickup date, business badge,
     * then vertical padding of the top view.
     */
    private void bindCommon(View v, PaymentEvent paymentHistoryItem) {
        bindDate(v, paymentHistoryItem);
        bindBusinessRide(v, paymentHistoryItem);
        RelativeLayout topView = v.findViewById(R.id.history_top_view);
        // Larger padding applies only to RIDE events whose details exist and whose persona is not
        // PERSONAL; a null persona also counts as not personal, since equals on the constant with
        // null is false. Left and right padding are kept.
        boolean applyExtraPadding = PaymentEventType.RIDE.equals(paymentHistoryItem.getPaymentEventType())
                && paymentHistoryItem.getRideHistoryDetails() != null
                && !PersonaType.PERSONAL.equals(paymentHistoryItem.getRideHistoryDetails().getPersonaType());
        int padding = applyExtraPadding
                ? v.getContext().getResources().getDimensionPixelSize(R.dimen.history_margin_top_bottom_first_last)
                : v.getContext().getResources().getDimensionPixelSize(R.dimen.history_margin_top_bottom_middle);
        topView.setPadding(topView.getPaddingLeft(), padding, topView.getPaddingRight(), padding);
    }

    /**
     * The business badge follows ProfilePaymentUtils.isBusinessRide for this event.
     */
    private void bindBusinessRide(View v, PaymentEvent paymentHistoryItem) {
        v.findViewById(R.id.llHistoryBusinessRide).setVisibility(
                (ProfilePaymentUtils.isBusinessRide(paymentHistoryItem) ? View.VISIBLE : View.GONE));
    }

    /**
     * Time of day always comes from the event time; the pickup date line appears only for
     * post-ride events with a positive pickup time and is hidden otherwise.
     */
    private void bindDate(View v, PaymentEvent paymentHistoryItem) {
        bindEventTime((SizeAdjustingTextView) v.findViewById(R.id.history_event_time), paymentHistoryItem);
        CustomTextView datePostEvent = v.findViewById(R.id.tvDateForPostEvent);
        if (paymentHistoryItem.isPostRide() && paymentHistoryItem.getRideHistoryDetails() != null
                && paymentHistoryItem.getRideHistoryDetails().getPickupTs() > 0) {
            datePostEvent.setText(DateUtils2.formatPickupDate(paymentHistoryItem.getRideHistoryDetails().getPickupTs()));
            datePostEvent.setVisibility(View.VISIBLE);
        } else {
            datePostEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds groups from the flat list and must run after every change to items: sort items
     * newest first, group by formatted date, then sort the groups.
     */
    private void sortAndGroup() {
        Collections.sort(items, new Comparator<PaymentEvent>() {
            @Override
            public int compare(PaymentEvent o1, PaymentEvent o2) {
                return Double.valueOf(o2.getEventTs() - o1.getEventTs()).intValue();
            }
        });

        if (groupedItems == null) {
            groupedItems = new ArrayList<>();
        }

        groupedItems.clear();
        // uniqueDates comes from a HashSet with no set order, so groups are built in arbitrary
        // order and the sort below is what orders days newest first, comparing each group's first,
        // newest event.
        List<String> uniqueDates = uniqueDates(items);

        for (String date : uniqueDates) {
            groupedItems.add(itemsForDate(date, items));
        }

        Collections.sort(groupedItems, new Comparator<List<PaymentEvent>>() {
            @Override
            public int compare(List<PaymentEvent> o1, List<PaymentEvent> o2) {
                // Null or empty groups compare as equal; itemsForDate only builds groups for dates
                // that occur, so each has at least one event.
                if (o1 == null || o1.isEmpty() || o2 == null || o2.isEmpty()) {
                    return 0;
                }
                return Double.valueOf(o2.get(0).getEventTs() - o1.get(0).getEventTs()).intValue();
            }
        });
    }

    /**
     * Returns only events not already in items, compared by toString. When items is null or empty
     * the input list itself is returned unfiltered; only the held list is checked, so duplicates
     * inside one incoming batch stay.
     */
    private List<PaymentEvent> filterNewItems(List<PaymentEvent> result) {
        List<PaymentEvent> filteredItems = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return result;
        }
        for (PaymentEvent ride : result) {
            if (!containsItem(items, ride)) {
                filteredItems.add(ride);
            }
        }
        return filteredItems;
    }

    /**
     * Appends a page: creates the list if needed, adds only new events, rebuilds groups and
     * refreshes all positions. It does not reset loading, so the caller still calls
     * setLoading(false) for the footer to fire again.
     */
    public void addItems(List<PaymentEvent> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(filterNewItems(items));
        sortAndGroup();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Group count plus one footer slot when a load-more listener is set; for example 4 day
        // groups and a listener give 5 positions.
        return groupedItems != null ? groupedItems.size() + (loadMoreListener != null ? 1 : 0) : 0;
    }

    /**
     * Collects each distinct formatted date once; two events on the same day, at any times, give
     * one entry.
     */
    private List<String> uniqueDates(List<PaymentEvent> items) {
        Set<String> uniqueDates = new HashSet<>();
        for (PaymentEvent pi : items) {
            uniqueDates.add(DateUtils2.formatDate(pi.getEventTs()));
        }
        return new ArrayList<>(uniqueDates);
    }

    /**
     * Linear scan, so filtering a page of m events against n held events costs about n times m
     * comparisons.
     */
    private boolean containsItem(List<PaymentEvent> items, PaymentEvent current) {
        if (items == null || items.isEmpty()) {
            return false;
        }

        for (PaymentEvent paymentHistoryItem : items) {
            if (isSameItem(paymentHistoryItem, current)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Events count as the same when their toString output matches, so identity depends on what
     * PaymentEvent.toString includes.
     */
    private boolean isSameItem(PaymentEvent one, PaymentEvent other) {
        return one.toString().equals(other.toString());
    }

    /**
     * Divisor turning stored amounts into display units, treating amounts as hundredths.
     */
    private static final double HUNDER_AMOUNT = 100;

    /**
     * Drops the sign and prints up to two decimals with trailing zeros removed: -1250 gives
     * "12.5", 1999 gives "19.99", 500 gives "5".
     */
    private String formatAmount(double amount) {
        return new DecimalFormat("0.##").format(Math.abs(amount / HUNDER_AMOUNT));
    }

    /**
     * Callback fired when the footer is bound; receives the timestamp set via setNextPageTs.
     */
    public interface LoadMoreListener {
        void onLoadMore(double nextPageTs);
    }

    /**
     * A non-null listener adds one footer position to getItemCount and changes which card gets the
     * larger bottom margin.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setNextPageTs(double nextPageTs) {
        this.nextPageTs = nextPageTs;
    }

    /**
     * Pass false after a page arrives or fails so the footer can request again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Hook for the amount text in status, amount, ride and referral rows; returns the event's
     * preformatted string.
     */
    protected String getAmountText(PaymentEvent paymentHistoryItem) {
        return paymentHistoryItem.getAmountStr();
    }

    /**
     * Shows only the time of day, formatted from the event time.
     */
    private void bindEventTime(SizeAdjustingTextView view, PaymentEvent paymentHistoryItem) {
        Calendar calendarDate = Calendar.getInstance();
        long paymentDate = Double.valueOf(paymentHistoryItem.getEventTs()).longValue();
        calendarDate.setTimeInMillis(paymentDate);
        view.setText(DateUtils2.formatTime(paymentHistoryItem.getEventTs()));
    }

    /**
     * Positive amounts, recognized by a leading "+" after trimming, use the primary color;
     * everything else, such as "-3.00" or an unsigned value, uses the dark text color.
     * getAmountStr must be non-null.
     */
    private void applyAmountColor(PaymentEvent paymentHistoryModel, CustomTextView amountTextView) {
        if (paymentHistoryModel.getAmountStr().trim().startsWith("+")) {
            amountTextView.setTextColor(ContextCompat.getColor(amountTextView.getContext(), R.color.colorPrimary));
        } else {
            amountTextView.setTextColor(ContextCompat.getColor(amountTextView.getContext(), R.color.history_text_dark));
        }
    }

    /**
     * Keeps events whose formatted date matches case-insensitively, preserving input order, so a
     * group taken from the sorted list is newest first.
     */
    private List<PaymentEvent> itemsForDate(String date, List<PaymentEvent> items) {
        List<PaymentEvent> filteredItems = new ArrayList<>();
        for (PaymentEvent pi : items) {
            String paymentDateStr = DateUtils2.formatDate(pi.getEventTs());
            if (paymentDateStr.equalsIgnoreCase(date)) {
                filteredItems.add(pi);
            }
        }
        return filteredItems;
    }

    /**
     * Icon and title resources for each single-line status row; several share an icon, such as the
     * recharge icon for charged and cancellation rows.
     */
    protected enum StatusEventType {

        BONUS(R.drawable.ic_history_bonus, R.string.history_bonus),
        COMPENSATION(R.drawable.ic_history_compensation, R.string.history_compensation),
        REVOKE(R.drawable.ic_history_revoke, R.string.history_revoke),
        RIDE_REFUNDED(R.drawable.ic_history_waived_ride, R.string.history_ride_refunded),
        RIDE_CHARGED(R.drawable.ic_history_recharge, R.string.history_charged),
        RIDE_CANCEL(R.drawable.ic_history_ride_cancelled, R.string.history_ride_cancelled),
        CANCELLATION_REFUNDED(R.drawable.ic_history_recharge, R.string.history_cancellation_refunded),
        CANCELLATION_CHARGED(R.drawable.ic_history_recharge, R.string.history_cancellation_charged),
        RIDE_NO_SHOW(R.drawable.ic_history_no_show, R.string.history_ride_no_show),
        NO_SHOW_REFUNDED(R.drawable.ic_history_no_show, R.string.history_ride_no_show_refunded),
        NO_SHOW_CHARGED(R.drawable.ic_history_no_show, R.string.history_no_show_charged),
        RIDE_PASSENGER_COUNT_CHANGE(R.drawable.ic_history_plus_passengers, R.string.history_passengers_count_change);

        private int iconRes;
        private int titleRes;

        StatusEventType(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * Resources for amount rows: icon, title, info text without a card, and info text with card
     * digits. Purchases share the charged info strings and refunds share the refund info strings.
     */
    protected enum AmountEventType {
        MANUAL_PAYMENT(R.drawable.ic_history_manual_payment, R.string.history_manual_payment,
                R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND(R.drawable.ic_history_refund_credit, R.string.history_manual_payment_refunded,
                R.string.history_refund_info_text, R.string.history_refund_info_text_with_card),
        CREDIT_PURCHASE(R.drawable.ic_history_credit_purchase, R.string.history_credit_purchase,
                R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND_CREDIT(R.drawable.ic_history_refund_credit, R.string.history_refund_credit,
                R.string.history_refund_info_text, R.string.history_refund_info_text_with_card),
        VIAPASS_PURCHASE(R.drawable.ic_history_via_pass, R.string.history_viapass_purchase,
                R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND_VIAPASS(R.drawable.ic_history_refund_credit, R.string.history_refund_viapass,
                R.string.history_refund_info_text, R.string.history_refund_info_text_with_card);

        private int iconRes;
        private int titleRes;
        private int infoRes;
        private int infoWithCardRes;

        AmountEventType(int iconRes, int titleRes, int infoRes, int infoWithCardRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.infoRes = infoRes;
            this.infoWithCardRes = infoWithCardRes;
        }

        /**
         * Private, yet reachable from the enclosing adapter because Java lets an outer class use
         * private members of its nested types.
         */
        private int getInfoWithCardRes() {
            return infoWithCardRes;
        }

        private int getInfoRes() {
            return infoRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * Resolves a string resource through the application instance with format arguments, so it
     * needs no view context.
     */
    private String getStringFormatted(int stringResName, Object... formatArgs) {
        return ViaRiderApplication.getInstance().getString(stringResName, formatArgs);
    }

}
