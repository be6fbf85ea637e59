/*
 * Binds a list of LocationPair entries into profile payment rows for a RecyclerView. In each pair,
 * the second element supplies the persona (type, id, email) and the optional first element
 * supplies the payment method shown for it. onBindViewHolder first decides from account-wide
 * checks in ProfilePaymentUtils and AppConfigHolder whether rows are enabled. It then sets colors,
 * icons and visibility, and fills the payment details according to the method type. Clicks on
 * enabled rows go to the OnPaymentMethodClickListener with the whole pair; setItems and clearItems
 * replace or empty the backing list and refresh the whole list.
 */
package via.rider.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.model.payment.SavedCard;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.persona.PersonaType;
import via.rider.model.LocationPair;
import via.rider.util.ProfilePaymentUtils;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {

    protected Context context;

    private OnPaymentMethodClickListener listener;

    /**
     * Holds the caller's list by reference rather than a copy, so clearItems also empties the list
     * the caller passed in, and outside changes show after the next notify.
     */
    private List<LocationPair> items;

    /**
     * When true, the persona email line is shown for rows whose persona has an email.
     */
    private boolean showDetails;

    public PaymentMethodAdapter(Context context, List<LocationPair> items, boolean showDetails, OnPaymentMethodClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.showDetails = showDetails;
    }

    @Override
    public void onBindViewHolder(final PaymentMethodViewHolder holder, int i) {
        final LocationPair item = getItem(i);

        if (item != null) {

            // Gives the same result for every row, because it depends only on account state and
            // not on the item. Rows are enabled if there is a personal default payment method, a
            // corporate persona, or no billing account at all. Only a billing account with neither
            // of the first two disables them.
            boolean isEnabled = ProfilePaymentUtils.hasPersonalDefaultPaymentMethod()
                    || ProfilePaymentUtils.hasCorporatePersona()
                    || !AppConfigHolder.AccountConfig.hasBillingAccount();
            // The payment area appears when a payment method is attached or when the persona is
            // personal, so a personal persona without a method still shows the none placeholder
            // set in the else branch below. getSecond() must be non-null here.
            boolean showPaymentMethod = item.getFirst() != null || PersonaType.PERSONAL.equals(item.getSecond().getPersonaType());
            // Disabled rows hide the arrow and use the disabled text color for both header and
            // subheader.
            holder.itemView.setEnabled(isEnabled);
            holder.arrowView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            holder.headerView.setTextColor(ContextCompat.getColor(context, isEnabled ? R.color.profile_main_color : R.color.profile_text_color_disabled));
            holder.subheaderView.setTextColor(ContextCompat.getColor(context, isEnabled ? R.color.billing_description_color : R.color.profile_text_color_disabled));

            holder.nameView.setText(context.getString(item.getSecond().getPersonaType().getTextId()));
            ProfilePaymentUtils.tagProfileNameView(holder.nameView);


            // Icons come from the persona type: its primary icon when enabled, its disabled icon
            // otherwise.
            holder.logoView.setImageResource(isEnabled ? item.getSecond().getPersonaType().getPrimaryStatesIconId() : item.getSecond().getPersonaType().getDisabledIconId());
            // The extra info block shows only when there is neither a payment method nor a persona
            // id, while the name shows only when a persona id exists.
            holder.additionalInfoLayout.setVisibility(item.getFirst() == null && item.getSecond().getPersonaId() == null ?
                    View.VISIBLE : View.GONE);
            holder.paymentInfoLayout.setVisibility(showPaymentMethod ? View.VISIBLE : View.GONE);
            holder.nameView.setVisibility(item.getSecond().getPersonaId() != null ? View.VISIBLE : View.GONE);

            if (item.getFirst() != null) {

                PaymentMethodType paymentMethodType = item.getFirst().getPaymentMethod();
                // Card details are read only for credit cards and wallets; for other methods
                // savedCard stays null, which counts as not corporate-only in the visibility
                // checks below.
                SavedCard savedCard = PaymentMethodType.CREDIT_CARD.equals(paymentMethodType) || PaymentMethodType.WALLET.equals(paymentMethodType) ?
                        item.getFirst().getViewableCardDetails() : null;

                holder.cardIconView.setImageResource(ProfilePaymentUtils.getPaymentMethodIcon(item.getFirst(), true, false));
                // A corporate-only card hides the last-four text and the dots and shows the card
                // name view instead; every other case, including no saved card, does the reverse.
                holder.ccInfoView.setVisibility(savedCard != null && savedCard.isCorporateOnly() ? View.GONE : View.VISIBLE);
                holder.cardDotsView.setVisibility(savedCard != null && savedCard.isCorporateOnly() ? View.GONE : View.VISIBLE);
                holder.ccNameView.setVisibility(savedCard != null && savedCard.isCorporateOnly() ?
                        View.VISIBLE : View.GONE);
                // paymentMethodType must be non-null here, because switching on a null enum value
                // throws NullPointerException.
                switch (paymentMethodType) {

                    case CREDIT_CARD:
                        if (savedCard != null) {
                            // With a known card type the brand name replaces the dots; without
                            // one, the dots layout is shown and the brand name hidden.
                            if (savedCard.getCreditCardType() != null) {
                                holder.dotsLayout.setVisibility(View.GONE);
                                holder.ccCardNameView.setVisibility(View.VISIBLE);
                                holder.ccCardNameView.setText(context.getString(savedCard.getCreditCardType().getCardNameId()));
                            } else {
                                holder.dotsLayout.setVisibility(View.VISIBLE);
                                holder.ccCardNameView.setVisibility(View.GONE);
                            }
                            // Empty last-four digits or an empty card name leave whatever text
                            // those views already hold.
                            if (!TextUtils.isEmpty(savedCard.getLastFourDigits())) {
                                holder.ccInfoView.setText(savedCard.getLastFourDigits());
                            }
                            if (!TextUtils.isEmpty(savedCard.getCCName())) {
                                holder.ccNameView.setText(savedCard.getCCName());
                            }
                        }
                        break;
                    case PAYPAL:
                        // The icon set above is replaced with the variant requested by the third
                        // argument true. The display name is then overwritten by the PayPal email
                        // when one is present.
                        holder.cardIconView.setImageResource(ProfilePaymentUtils.getPaymentMethodIcon(item.getFirst(), true, true));
                        holder.ccCardNameView.setText(ProfilePaymentUtils.getPaymentMethodDisplayName(item.getFirst()));
                        holder.ccCardNameView.setVisibility(View.VISIBLE);
                        holder.dotsLayout.setVisibility(View.GONE);
                        String email = item.getFirst().getEmail();
                        if (!TextUtils.isEmpty(email)) {
                            holder.ccCardNameView.setText(email);
                        }
                        break;
                    case CASH:
                        holder.ccCardNameView.setText(ProfilePaymentUtils.getPaymentMethodDisplayName(item.getFirst()));
                        holder.ccCardNameView.setVisibility(View.VISIBLE);
                        holder.dotsLayout.setVisibility(View.GONE);
                        break;
                    case WALLET:
                        String name = ProfilePaymentUtils.getPaymentMethodDisplayName(item.getFirst());
                        holder.ccCardNameView.setText(name);
                        holder.ccCardNameView.setVisibility(View.VISIBLE);
                        holder.dotsLayout.setVisibility(View.GONE);
                        // Wallets reuse the card details fetched above and show last four digits
                        // only when the wallet carries a card that has them.
                        if (savedCard != null && !TextUtils.isEmpty(savedCard.getLastFourDigits())) {
                            holder.ccInfoView.setText(savedCard.getLastFourDigits());
                        }
                        break;
                    // Any other method type shows just its display name, with the dots hidden.
                    default:
                        holder.ccCardNameView.setText(ProfilePaymentUtils.getPaymentMethodDisplayName(item.getFirst()));
                        holder.ccCardNameView.setVisibility(View.VISIBLE);
                        holder.dotsLayout.setVisibility(View.GONE);
                }
            } else {
                // Without a payment method the row shows the none icon and the none text, and the
                // switch above is skipped entirely.
                holder.cardIconView.setImageResource(R.drawable.ic_card_none);
                holder.ccNameView.setText(R.string.none);
            }

            // Disabled rows get a null listener, which clears any earlier one, so taps on them do
            // nothing. Enabled rows forward the bound pair itself, not its position.
            holder.itemView.setOnClickListener(isEnabled ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPaymentMethodClick(item);
                    }
                }
            } : null);

            // The email shown here is the persona's, from the second element, not the PayPal email
            // used above.
            if (showDetails && !TextUtils.isEmpty(item.getSecond().getEmail())) {
                holder.emailView.setText(item.getSecond().getEmail());
                holder.emailView.setVisibility(View.VISIBLE);
            } else {
                holder.emailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the shared list in place and refreshes; with a null list it only refreshes.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set; otherwise an out-of-range position throws from List.get.
     */
    public LocationPair getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift when items are inserted or removed.
        return (long) i;
    }

    @Override
    public PaymentMethodViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_payment_item, viewGroup, false);
        return new PaymentMethodViewHolder(view);
    }

    /**
     * Replaces the list reference, which may be null, and rebinds every row.
     */
    public void setItems(List<LocationPair> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView ccNameView;
        public CustomTextView ccCardNameView;
        public View cardDotsView;
        public View dotsLayout;
        public View arrowView;
        public ImageView cardIconView;
        public CustomTextView ccInfoView;
        public CustomTextView subheaderView;
        public CustomTextView headerView;
        public View additionalInfoLayout;
        public View paymentInfoLayout;
        public ImageView logoView;
        public CustomTextView nameView;
        public CustomTextView emailView;

        public PaymentMethodViewHolder(View view) {
            super(view);
            // Keeps RecyclerView from returning this holder to its recycle pool, so its views are
            // not handed to other positions.
            setIsRecyclable(false);
            additionalInfoLayout = view.findViewById(R.id.llProfileAditionalInfo);
            paymentInfoLayout = view.findViewById(R.id.rlProfilePaymentInfo);
            logoView = (ImageView) view.findViewById(R.id.ivProfileLogo);

            nameView = (CustomTextView) view.findViewById(R.id.tvProfileName);
            cardIconView = (ImageView) view.findViewById(R.id.ivProfileCC);
            ccInfoView = (CustomTextView) view.findViewById(R.id.tvProfileCCInfo);
            emailView = (CustomTextView) view.findViewById(R.id.tvEmail);
            cardDotsView = view.findViewById(R.id.card_dots_view);
            ccNameView = (CustomTextView) view.findViewById(R.id.tvCCName);
            ccCardNameView = (CustomTextView) view.findViewById(R.id.tvProfileCCName);
            dotsLayout = view.findViewById(R.id.llDots);
            view.findViewById(R.id.content);
            arrowView = view.findViewById(R.id.ivProfileArrow);
            headerView = (CustomTextView) view.findViewById(R.id.tvHeader);
            subheaderView = (CustomTextView) view.findViewById(R.id.tvSubheader);

        }
    }

    /**
     * Callback for taps on enabled rows; it receives the row's LocationPair.
     */
    public interface OnPaymentMethodClickListener {

        void onPaymentMethodClick(LocationPair paymentOption);

    }
}
