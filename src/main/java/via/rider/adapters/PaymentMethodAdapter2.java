/*
 * Lists saved payment methods in a RecyclerView, followed by an optional add-card row and an
 * optional redeem-voucher row. getItemCount and getItemViewType derive those extra rows from the
 * list size, the feature toggle's card limit, and whether any voucher supports redemption.
 * onBindViewHolder then fills each card row's label, icon, selection state, delete button and
 * arrow. Selection follows selectedId when a flow type was given, and each method's default flag
 * otherwise; editMode gates row taps. Every user action goes through the adapter's own
 * RideListener methods, which pass it to the constructor's listener or drop it when that is null.
 */
package via.rider.adapters;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.listeners.RideListener;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.CardIconSelectors;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.RippleUtils;

public class PaymentMethodAdapter2 extends RecyclerView.Adapter<PaymentMethodAdapter2.PaymentViewHolder> implements RideListener {
    protected Context context;
    /**
     * Starts true; in edit mode the checkbox column is shown and row taps can change the
     * selection.
     */
    protected boolean editMode = true;
    /**
     * Used only for its nullness: null turns selection off, so rows show default methods and may
     * offer deletion.
     */
    protected ProfilePaymentUtils.ProfileFlowType selectionListener;
    /**
     * Compared with each method's id to decide which row is checked while selection is on.
     */
    protected long selectedId;
    private RideListener listener;
    private List<SavedPaymentMethod> paymentMethods;
    /**
     * Set once in the constructor; later changes to the list do not update it.
     */
    private boolean hasVoucher;
    /**
     * Supplies the maximum card count that decides whether the add-card row appears.
     */
    private FeatureToggleRepository featureToggles;

    public PaymentMethodAdapter2(Context context, ProfilePaymentUtils.ProfileFlowType selectionListener, List<SavedPaymentMethod> paymentMethods, long selectedId, RideListener listener) {
        this.context = context;
        this.selectionListener = selectionListener;
        this.paymentMethods = paymentMethods;
        this.listener = listener;
        this.selectedId = selectedId;
        featureToggles = new FeatureToggleRepository(context);

        // Stops at the first voucher that supports redeem; a voucher that cannot be redeemed does
        // not add the voucher row.
        for (SavedPaymentMethod savedPaymentMethod : paymentMethods) {
            if (PaymentMethodType.VOUCHER.equals(savedPaymentMethod.getPaymentMethod()) &&
                    savedPaymentMethod.isSupportsRedeem()) {
                hasVoucher = true;
                return;
            }
        }
    }

    /**
     * Methods of these types get no arrow and a card area that cannot be clicked; types outside
     * the list, such as CREDIT_CARD, keep the arrow unless the other conditions hide it.
     */
    private boolean isSupportedMethod(SavedPaymentMethod savedPaymentMethod) {
        PaymentMethodType paymentMethodType = savedPaymentMethod.getPaymentMethod();
            return (PaymentMethodType.PAYPAL.equals(paymentMethodType) ||
                    PaymentMethodType.OPAL_PAY.equals(paymentMethodType) ||
                    PaymentMethodType.VOUCHER.equals(paymentMethodType) ||
                    PaymentMethodType.CASH.equals(paymentMethodType) ||
                    PaymentMethodType.APPLE_PAY.equals(paymentMethodType) ||
                    PaymentMethodType.NRCC.equals(paymentMethodType) ||
                    PaymentMethodType.WALLET.equals(paymentMethodType));

    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, final int position) {
        // The add-card and voucher rows are inert themselves, and only their inner button reacts:
        // the add-card button calls onRideStarted and the voucher button calls onRideCancelled.
        if (getItemViewType(position) == PaymentViewType.CC_ADD_VIEW.ordinal()) {
            bindAddCardHint(holder.itemView);
            holder.itemView.findViewById(R.id.add_card_button).setOnClickListener(view -> onRideStarted());
            holder.itemView.setEnabled(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else if (getItemViewType(position) == PaymentViewType.ADD_VOUCHER_VIEW.ordinal()) {
            VoucherViewHolder voucherViewHolder = (VoucherViewHolder) holder;
            voucherViewHolder.titleView.setText(
                    context.getString(
                            R.string.edit_cards_redeem_voucher,
                            ProfilePaymentUtils.getPaymentMethodName2(PaymentMethodType.VOUCHER)));
            voucherViewHolder.voucherButton.setOnClickListener(view -> onRideCancelled());

            holder.itemView.setEnabled(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);

        } else {
            // In a card row, delete calls onRideStateChanged, the arrow calls onRideEnded, and a
            // row or checkbox tap calls onRideUpdated, each with this row's method.
            final SavedPaymentMethod paymentMethod = getItem(position);
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.deleteButton.setOnClickListener(view -> onRideStateChanged(paymentMethod));
            String paymentName = ProfilePaymentUtils.getPaymentMethodDisplayName(paymentMethod);
            cardViewHolder.deleteButton.setContentDescription(String.format(context.getString(R.string.talkback_delete_payment_method), paymentName));

            // Card details are read only for credit card and wallet types; for every other type
            // card stays null and the row shows the generic label.
            SavedCard card = null;

            if (PaymentMethodType.CREDIT_CARD.equals(paymentMethod.getPaymentMethod())
                    || PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod())) {
                card = paymentMethod.getViewableCardDetails();
            }

            // Corporate-only cards swap the card number and dots for the card name.
            cardViewHolder.cardInfo.setVisibility(card != null && card.isCorporateOnly() ? View.GONE : View.VISIBLE);
            cardViewHolder.cardDotsView.setVisibility(card != null && card.isCorporateOnly() ? View.GONE : View.VISIBLE);
            cardViewHolder.ccName.setVisibility(card != null && card.isCorporateOnly() ? View.VISIBLE : View.GONE);

            // Credit cards show the brand name when the card type is known and the dots layout
            // otherwise. Other methods show their display name, replaced by the email for PayPal
            // or followed by the last four digits for a wallet with card details; a wallet ending
            // in 1234 reads as its display name, a space, then 1234.
            switch (paymentMethod.getPaymentMethod()) {
                case CREDIT_CARD:
                    if(card!=null) {
                        if (card.getCreditCardType() != null) {
                            cardViewHolder.profileCcName.setText(context.getString(card.getCreditCardType().getCardNameId()));
                            cardViewHolder.dotsLayout.setVisibility(View.GONE);
                            cardViewHolder.profileCcName.setVisibility(View.VISIBLE);
                        } else {
                            cardViewHolder.dotsLayout.setVisibility(View.VISIBLE);
                            cardViewHolder.profileCcName.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(card.getLastFourDigits())) {
                            cardViewHolder.cardInfo.setText(card.getLastFourDigits());
                        }

                        if (!TextUtils.isEmpty(card.getCCName())) {
                            cardViewHolder.ccName.setText(card.getCCName());
                        }
                    }

                    break;
                default:
                    cardViewHolder.profileCcName.setText(paymentName);
                    cardViewHolder.profileCcName.setVisibility(View.VISIBLE);
                    cardViewHolder.dotsLayout.setVisibility(View.GONE);
                    if (paymentMethod.getPaymentMethod() == PaymentMethodType.PAYPAL) {
                        String emailAddress = paymentMethod.getEmail();
                        if (!TextUtils.isEmpty(emailAddress)) {
                            cardViewHolder.profileCcName.setText(emailAddress);
                        }
                    }
                    if (paymentMethod.getPaymentMethod() == PaymentMethodType.WALLET &&
                            card != null &&
                            !TextUtils.isEmpty(card.getLastFourDigits())) {
                        cardViewHolder.profileCcName.setText(paymentName + " " + card.getLastFourDigits());
                    }
            }

            setPaymentIcon(cardViewHolder.cardLogo, paymentMethod);
            cardViewHolder.cardArrow.setOnClickListener(view -> onRideEnded(paymentMethod));
            cardViewHolder.cardArrow.setContentDescription(String.format(context.getString(R.string.talkback_edit_payment_method), paymentName));
            cardViewHolder.checkboxContainer.setContentDescription(String.format(context.getString(R.string.talkback_select_payment_method), paymentName));

            // In edit mode, a list with one item or none gets a transparent background instead of
            // the selectable ripple.
            if ((editMode && getListSize() <= 1))
                cardViewHolder.cardInfoWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            else
                cardViewHolder.cardInfoWrapper.setBackgroundResource(RippleUtils.getSelectableBackground(cardViewHolder.itemView.getContext()));

            // With selection on, a row is checked when its id equals selectedId. With selection
            // off, the checkbox mirrors isDefault, and the logo is also highlighted on every row
            // outside edit mode.
            if (!isSelectionDisabled()) {
                if (paymentMethod.getId().equals(selectedId)) {
                    cardViewHolder.checkbox.setChecked(true);
                    cardViewHolder.cardLogo.setSelected(true);

                } else {
                    cardViewHolder.checkbox.setChecked(false);
                    cardViewHolder.cardLogo.setSelected(false);
                }
            } else {
                cardViewHolder.cardLogo.setSelected(paymentMethod.isDefault() || !editMode);
                cardViewHolder.checkbox.setChecked(paymentMethod.isDefault());
            }

            boolean isCorporateOnly = card != null && card.isCorporateOnly();
            // When set, the arrow is hidden and the card row is not clickable
            boolean hideArrow = ((ProfilePaymentUtils.canAddPersona() && editMode) || isCorporateOnly) || isSupportedMethod(paymentMethod);
            cardViewHolder.checkboxContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // A tap acts only in edit mode and only on a row not yet checked, so tapping the
            // current choice sends nothing.
            View.OnClickListener onClickListener = view -> {
                if (editMode && !cardViewHolder.checkbox.isChecked()) {
                    onRideUpdated(paymentMethod);
                }
            };

            cardViewHolder.checkboxContainer.setOnClickListener(onClickListener);
            cardViewHolder.clickableCard.setOnClickListener(onClickListener);

            cardViewHolder.checkboxContainer.setClickable(editMode);
            cardViewHolder.clickableCard.setClickable(editMode);

            // Delete shows only when selection is off and the method allows removal, and the
            // divider follows it.
            int visibility = isSelectionDisabled() && paymentMethod.canRemovePaymentMethod() ? View.VISIBLE : View.GONE;
            cardViewHolder.deleteButton.setVisibility(visibility);
            cardViewHolder.deleteDivider.setVisibility(visibility);
            cardViewHolder.cardArrow.setVisibility(hideArrow ? View.GONE : View.VISIBLE);

            // Runs after setClickable(editMode), so a hidden arrow leaves the card area
            // unclickable even in edit mode, while the checkbox container keeps its edit-mode
            // clickability.
            if (hideArrow) cardViewHolder.clickableCard.setClickable(false);
        }
    }

    protected int getListSize() {
        // A null list counts as empty in the row count and view type math.
        return paymentMethods == null ? 0 : paymentMethods.size();
    }


    protected boolean isSelectionDisabled() {
        return selectionListener == null;
    }

    public SavedPaymentMethod getItem(int position) {
        // The position maps straight to the list index, so this holds only for card rows below
        // getListSize.
        return paymentMethods == null ? null : paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id moves with its row when rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // Example with a limit of 3 and a voucher: 2 methods give min(3, 3) + 1 = 4 rows (two
        // cards, add card, voucher); 3 methods give min(4, 3) + 1 = 4 rows with no add-card row; 5
        // methods exceed the limit and give 5 + 1 = 6.
        if (featureToggles.getMaxNumOfCC() >= getListSize())
            return Math.min(getListSize() + 1, featureToggles.getMaxNumOfCC()) + (hasVoucher ? 1 : 0);

        return getListSize() + (hasVoucher ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The add-card row sits right after the cards only while under the limit. The voucher type
        // is returned at size + 1 after that row, or at size when add-card is absent. When
        // hasVoucher is false, getItemCount keeps both positions out of range.
        if (getListSize() < featureToggles.getMaxNumOfCC() && position == getListSize())
            return PaymentViewType.CC_ADD_VIEW.ordinal();

        if (position == getListSize() || position == getListSize() + 1) {
            return PaymentViewType.ADD_VOUCHER_VIEW.ordinal();
        }

        return PaymentViewType.CC_DETAILS_VIEW.ordinal();
    }

    protected List<SavedPaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each view type inflates its own layout, and onBindViewHolder casts the holder to match.
        if (viewType == PaymentViewType.CC_ADD_VIEW.ordinal()) {
            View view = inflater.inflate(R.layout.add_card_list_item, parent, false);
            return new AddCardViewHolder(view);

        } else if (viewType == PaymentViewType.ADD_VOUCHER_VIEW.ordinal()) {
            View view = inflater.inflate(R.layout.redeem_voucher_item, parent, false);
            return new VoucherViewHolder(view);
        }

        View view = inflater.inflate(R.layout.edit_card_list_element, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onRideUpdated(SavedPaymentMethod paymentMethod) {
        if (listener != null)
            listener.onRideUpdated(paymentMethod);
    }

    @Override
    public void onRideEnded(SavedPaymentMethod paymentMethod) {
        if (listener != null)
            listener.onRideEnded(paymentMethod);
    }

    @Override
    public void onRideStarted() {
        if (listener != null)
            listener.onRideStarted();
    }

    @Override
    public void onRideCancelled() {
        if (listener != null)
            listener.onRideCancelled();
    }

    private void setPaymentIcon(ImageView view, SavedPaymentMethod paymentMethod) {
        StateListDrawable drawable = CardIconSelectors.loadCardIconSelector(context,
                ProfilePaymentUtils.getPaymentMethodIconType(paymentMethod));

        // Leaves the previous image in place when no selector is found for the method's icon type.
        if (drawable != null)
            view.setImageDrawable(drawable);
    }

    @Override
    public void onRideStateChanged(SavedPaymentMethod savedPaymentMethod) {
        if (listener != null)
            listener.onRideStateChanged(savedPaymentMethod);
    }

    /**
     * Does not call notifyDataSetChanged, so rows pick up the new mode on their next bind, whereas
     * setSelectedId redraws at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * If any credit card is flagged commuter benefit, hides the commuter benefit logo and switches
     * the hint to the business card text; otherwise the hint offers a commuter benefit card. Reads
     * the list through getPaymentMethods, so a subclass override changes the source.
     */
    protected void bindAddCardHint(View rootView) {
        boolean cbCard = false;
        for (SavedPaymentMethod savedCard : getPaymentMethods()) {
            if (PaymentMethodType.CREDIT_CARD.equals(savedCard.getPaymentMethod())) {
                if (savedCard.getViewableCardDetails() != null && savedCard.getViewableCardDetails().isCommuterBenefit()) {
                    cbCard = true;
                    break;
                }
            }
        }
        rootView.findViewById(R.id.commuter_benefit_logo).setVisibility(cbCard ? View.GONE : View.VISIBLE);
        CustomTextView addCardHint = (CustomTextView) rootView.findViewById(R.id.tvAddCardHelpInfo);
        addCardHint.setText(cbCard ? R.string.edit_cards_you_can_add_business_card : R.string.edit_cards_you_can_add_cb_card);
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public PaymentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one payment method row; it is marked not recyclable, like the other row
     * holders.
     */
    public static class CardViewHolder extends PaymentViewHolder {

        final CheckableImageView checkbox;
        final LinearLayout checkboxContainer;
        final ImageView cardLogo;
        final CustomTextView cardInfo;
        final View deleteButton;
        final View cardDotsView;
        final CustomTextView ccName;
        final View deleteDivider;
        final RelativeLayout clickableCard;
        final ImageView cardArrow;
        final View cardInfoWrapper;
        final CustomTextView profileCcName;
        final View dotsLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            cardInfo = (CustomTextView) itemView.findViewById(R.id.credit_card_info);
            cardLogo = (ImageView) itemView.findViewById(R.id.credit_card_logo);
            checkboxContainer = (LinearLayout) itemView.findViewById(R.id.first_checkbox_click_container);
            checkbox = (CheckableImageView) itemView.findViewById(R.id.first_card_checkbox);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            deleteDivider = itemView.findViewById(R.id.div_delete);
            clickableCard = (RelativeLayout) itemView.findViewById(R.id.card_one_clickable);
            cardArrow = (ImageView) itemView.findViewById(R.id.credit_card_right_arrow);
            cardInfoWrapper = itemView.findViewById(R.id.card_info_wrapper);
            cardDotsView = itemView.findViewById(R.id.card_dots_view);
            ccName = itemView.findViewById(R.id.tvCCName);
            dotsLayout = itemView.findViewById(R.id.llDots);
            profileCcName = itemView.findViewById(R.id.tvProfileCCName);
        }
    }


    public static class AddCardViewHolder extends PaymentViewHolder {
        public AddCardViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    public static class VoucherViewHolder extends PaymentViewHolder {

        private CustomTextView titleView;
        private View voucherButton;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            voucherButton = itemView.findViewById(R.id.redeem_voucher);

            setIsRecyclable(false);
        }
    }

    /**
     * The ordinals double as the view type ints returned by getItemViewType.
     */
    public enum PaymentViewType {
        CC_DETAILS_VIEW,
        CC_ADD_VIEW,
        ADD_VOUCHER_VIEW
    }
}
