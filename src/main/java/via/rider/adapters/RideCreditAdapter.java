/*
 * Shows purchasable ride credit options as cards in a RecyclerView, each with a formatted granted
 * amount, currency, explanation and subheader. Each bind fills the texts, then measures the views
 * to size the background image and to widen the price to a width the caller shares across cards.
 * It then applies enabled or disabled colors and, in right-to-left layouts, moves the currency to
 * the left of the price. Taps go to the OnRideCreditOptionClickListener with the option and its
 * position, and setEnabledState switches every card's look and clickability at once.
 */
package via.rider.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.frontend.payment3.PaymentOption;
import via.rider.util.TextViewUtils;
import via.rider.util.RtlUtils;

public class RideCreditAdapter extends RecyclerView.Adapter<RideCreditAdapter.RideCreditViewHolder> {

    /**
     * Minimum side in pixels for the card background, read once from application resources when
     * the adapter is built.
     */
    private final int balanceDimensionPx = ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ride_credit_bg_image_height);

    protected Activity activity;

    private OnRideCreditOptionClickListener optionListener;

    private List<PaymentOption> items;

    /**
     * Width in pixels that each price view is widened to so amounts line up across cards; 0 turns
     * widening off.
     */
    private int maxWidthPx = 0;

    private boolean enabled = true;

    public RideCreditAdapter(Activity activity, List<PaymentOption> items, OnRideCreditOptionClickListener listener, final int maxWidthPx, boolean enabled) {
        this.activity = activity;
        this.items = items;
        this.maxWidthPx = maxWidthPx;
        this.optionListener = listener;
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(final RideCreditViewHolder holder, final int i) {
        final PaymentOption item = getItem(i);
        if (item != null) {

            if(item != null && item.getAmountGrantedInCents() != null) {
                // TextViewUtils.formatCents turns the amount in cents into display text; a null
                // amount leaves the price text unset.
                holder.priceView.setText(String.valueOf(formatGrantedAmount(item)));
            }
            // The new explanation and the new body text win when they are non-empty; otherwise the
            // older fields are used.
            String explanation = item.getOptionExplanation();
            if(!TextUtils.isEmpty(item.getOptionExplanationNew())) {
                explanation = item.getOptionExplanationNew();
            }

            holder.optionTextView.setText(explanation);

            String subHeader =  TextUtils.isEmpty(item.getOptionBodyNew()) ? item.getOptionBody() : item.getOptionBodyNew();
            holder.subheaderView.setText(subHeader);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionListener != null) {
                        // The position passed is the one this row was bound with.
                        optionListener.onOptionClick(item, i);
                    }
                }
            });

            // widen the price to the shared maximum width
            holder.priceLayout.measure(0, 0);
            // Measuring with 0 for both specs means an unspecified size, which gives the natural
            // width to compare. The price is widened only when the shared width is larger.
            if (maxWidthPx != 0 && maxWidthPx > holder.priceView.getMeasuredWidth()) {
                holder.priceView.getLayoutParams().width = maxWidthPx;
            }
            // The card is measured at its natural size to find its height before the background is
            // sized.
            holder.subheaderView.measure(0, 0);
            holder.itemView.measure(0, 0);
            // The background is a square whose side is the larger of the card's measured height
            // and balanceDimensionPx. Since that value is never below balanceDimensionPx, the
            // width check always picks it. For example, a 300 px card with a 240 px minimum gives
            // 300 by 300, and a 200 px card gives 240 by 240.
            int doubleCardHeight = holder.itemView.getMeasuredHeight() > balanceDimensionPx ?
                    holder.itemView.getMeasuredHeight() : balanceDimensionPx;
            holder.backgroundView.getLayoutParams().height = doubleCardHeight;
            holder.backgroundView.getLayoutParams().width = doubleCardHeight > balanceDimensionPx ?
                    doubleCardHeight : balanceDimensionPx;
            String currency = item.getCurrency();
            holder.dollarView.setText(currency);

            // The profiles info line is always hidden in this adapter.
            holder.profilesInfoView.setVisibility(View.GONE);

            // Disabled cards use the disabled purchase colors for text, background tint and the
            // left line; enabled ones use the primary and pass header colors.
            holder.priceView.setTextColor(enabled ? ContextCompat.getColor(activity, R.color.colorPrimary) : ContextCompat.getColor(activity, R.color.purchase_text_color_disabled));
            holder.dollarView.setTextColor(enabled ? ContextCompat.getColor(activity, R.color.colorPrimary) : ContextCompat.getColor(activity, R.color.purchase_text_color_disabled));
            holder.optionTextView.setTextColor(enabled ? ContextCompat.getColor(activity, R.color.viapass_header_color) : ContextCompat.getColor(activity, R.color.purchase_text_color_disabled));
            holder.subheaderView.setTextColor(enabled ? ContextCompat.getColor(activity, R.color.viapass_subheader_color) : ContextCompat.getColor(activity, R.color.purchase_text_color_disabled));
            holder.backgroundView.setColorFilter(ContextCompat.getColor(activity, enabled ? R.color.colorPrimary : R.color.purchase_card_color_disabled));
            holder.profilesInfoView.setTextColor(ContextCompat.getColor(activity, R.color.profileInfoColorDimmed));
            holder.leftLineView.setBackgroundColor(ContextCompat.getColor(activity, !enabled ? R.color.purchase_card_color_disabled : R.color.colorPrimary));

            // The click listener stays attached, but a disabled card is not clickable or
            // focusable, so taps do not reach it.
            holder.cardView.setEnabled(enabled);
            holder.cardView.setClickable(enabled);
            holder.cardView.setFocusable(enabled);

            // In right-to-left layouts the price loses its END_OF rule and the currency is placed
            // to the left of the price with its own bottom margin. These layout param changes stay
            // on the holder, which is not recycled.
            if (RtlUtils.isRtlEnabled(activity)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.priceView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.END_OF);
                holder.priceView.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) holder.dollarView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, holder.priceView.getId());
                layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.price_sign_margin_rtl);
                holder.dollarView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns null without a list; an out-of-range index throws from List.get.
     */
    public PaymentOption getItem(int index) {
        return items == null ? null : items.get(index);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RideCreditViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.purchase_option_card, viewGroup, false);
        return new RideCreditViewHolder(view);
    }

    private String formatGrantedAmount(PaymentOption item) {
        return TextViewUtils.formatCents(item.getAmountGrantedInCents());
    }

    /**
     * Changes the look and clickability of every card by rebinding all of them.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public interface OnRideCreditOptionClickListener {

        void onOptionClick(PaymentOption paymentOption, int position);
    }

    public static class RideCreditViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView subheaderView;
        public CardView cardView;
        public ImageView backgroundView;
        public View priceLayout;
        public CustomTextView dollarView;
        public CustomTextView optionTextView;
        public CustomTextView profilesInfoView;
        public View leftLineView;
        private CustomTextView priceView;

        public RideCreditViewHolder(View view) {
            super(view);
            // Keeps this holder out of the recycle pool, so the layout param changes made during
            // binding are not carried to other positions.
            setIsRecyclable(false);
            priceView = (CustomTextView) view.findViewById(R.id.tvPrice);
            optionTextView = (CustomTextView) view.findViewById(R.id.purchase_options_text);
            subheaderView = (CustomTextView) view.findViewById(R.id.subheader_text);
            cardView = (CardView) view.findViewById(R.id.purchase_options_card_view);
            backgroundView = (ImageView) view.findViewById(R.id.ivRideCreditBackground);
            priceLayout = view.findViewById(R.id.llPrice);
            dollarView = (CustomTextView) view.findViewById(R.id.tvDollar);
            profilesInfoView = (CustomTextView) view.findViewById(R.id.tvProfilesInfo);
            CustomTextView ballanceView = (CustomTextView) view.findViewById(R.id.ride_credit_balance);
            leftLineView = view.findViewById(R.id.leftLine);
        }
    }
}
