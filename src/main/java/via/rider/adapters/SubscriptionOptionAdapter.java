/*
 * Displays purchasable subscription term options as cards with a price, currency, explanation,
 * body, optional header image and a tint taken from each option's color. The adapter keeps its own
 * copy of the options. updateOptions swaps them in and either dispatches a DiffUtil result or,
 * when the shared price width changes, refreshes everything. onCreateViewHolder measures each
 * inflated card and stores its height, which later binds use with a fixed dimension to size the
 * tinted background square. Clicks are forwarded with their position to
 * SubscriptionOptionListener, and the first card may also show a profile or voucher notice for the
 * active persona.
 */
package via.rider.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.components.CustomTextView;
import via.rider.frontend.payment2.SavedPaymentMethod;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.payment3.TermOption;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.SubscriptionOptionDiffCallback;
import via.rider.util.ImageLoader;
import via.rider.util.ProfilePaymentUtils;
import via.rider.util.StringUtils;

/**
 * A subscription options list adapter.  Handles the holding of the views.
 */
public class SubscriptionOptionAdapter extends RecyclerView.Adapter<SubscriptionOptionAdapter.SubscriptionOptionViewHolder> {
    private static final ViaLogger logger = ViaLogger.getLogger(SubscriptionOptionAdapter.class);

    private List<TermOption> options;
    private SubscriptionOptionListener listener;
    /**
     * Minimum side length, in pixels, of the tinted background image.
     */
    private final int backgroundHeight =  ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ride_credit_bg_image_height);
    /**
     * Width in pixels that each price text is widened to when it is larger than the price's
     * measured width. 0 turns widening off.
     */
    private int maxTextWidth = 0;
    /**
     * Height of the most recently created card, measured without constraints in
     * onCreateViewHolder.
     */
    private int itemHeight = 0;
    private BaseRiderActivity2 activity;

    public SubscriptionOptionAdapter(BaseRiderActivity2 activity, Collection<TermOption> purchaseOptions, SubscriptionOptionListener listener, int maxTextWidth) {
        // The options are copied into a new list, so later changes to the passed collection do not
        // reach the adapter.
        this.options = new ArrayList<>();
        this.activity = activity;
        this.options.addAll(purchaseOptions);
        this.maxTextWidth = maxTextWidth;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public TermOption getItem(int position) {
        return options == null ? null : options.get(position);
    }

    @Override public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    /**
     * Uses the option id, narrowed to int, as the item id.
     */
    @Override public long getItemId(int position) {
        return options.get(position).getId().intValue();
    }

    @Override
    public SubscriptionOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.subscription_option_card, parent, false);
        //get the view height for sizing the background
        v.measure(0,0);
        // Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, which gives the card's
        // natural height. Each new holder overwrites this value.
        itemHeight =  v.getMeasuredHeight();
        logger.debug("itemHeight = "+ itemHeight + ", bg_height = " + backgroundHeight);
        return new SubscriptionOptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SubscriptionOptionViewHolder holder, final int position) {
        final TermOption option = getItem(position);
        if (option != null) {
            // A non-empty header URL shows the brand image and limits the explanation to one line.
            // Without a URL the image is hidden and two lines are allowed.
            boolean isImageLoaded = !TextUtils.isEmpty(option.getHeaderImageUrl());
            if (isImageLoaded) {
                loadHeaderImage(option.getHeaderImageUrl(), holder.brandImage);
            } else {
                holder.brandImage.setVisibility(View.GONE);
            }
            holder.explanation.setMaxLines(isImageLoaded ? 1 : 2);
            // A null amount leaves the price text as it is in the layout.
            if (option.getAmountToPayInCents() != null) {
                holder.price.setText(StringUtils.formatCents(option.getAmountToPayInCents()));
            }
            String explanationString = option.getOptionExplanation();
            // The newer body text is used whenever it is non-empty; otherwise the older body is
            // used.
            String bodyString = TextUtils.isEmpty(option.getOptionBodyNew()) ? option.getOptionBody() : option.getOptionBodyNew();
            if (!TextUtils.isEmpty(explanationString)) {
                holder.explanation.setText(explanationString);
            }
            if (!TextUtils.isEmpty(bodyString)) {
                holder.body.setText(bodyString);
            }
            holder.card.setOnClickListener(view -> {
                if (null != listener) {
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    listener.onOptionClick(option, position);
                }
            });

            // The tax notice shows only when the option's price does not include tax.
            holder.taxIncluded.setVisibility(option.getIncludesTax() ? View.GONE : View.VISIBLE);

            // equalize widths by priceWidth
            holder.priceLayout.measure(0, 0);
            // Widens the price to maxTextWidth so the prices in all cards line up. A price that is
            // already wider keeps its own size.
            if (maxTextWidth != 0 && maxTextWidth > holder.price.getMeasuredWidth()) {
                holder.price.getLayoutParams().width = maxTextWidth;
            }
            //equalize by the body text (using the same height)
            holder.body.measure(0, 0);
            // The background becomes a square whose side is the larger of itemHeight and
            // backgroundHeight. For example, a 300 px card with a 240 px background gives a 300 by
            // 300 background.
            int newHeight = itemHeight <= backgroundHeight ? backgroundHeight : itemHeight;
            holder.background.getLayoutParams().height = newHeight;

            int newWidth = itemHeight <= backgroundHeight ? backgroundHeight : itemHeight;
            holder.background.getLayoutParams().width = newWidth;
            holder.dollar.setText(option.getCurrency());

            // The profile notice appears only on the first card, and only when the rider can add
            // or switch persona.
            holder.profilesInfo.setVisibility(ProfilePaymentUtils.canAddOrSwitchPersona() && position == 0 ? View.VISIBLE : View.GONE);

            int color;
            try {
                String colorName = option.getColor();
                // Colors may arrive with or without a leading hash, so "FF8800" is parsed as
                // "#FF8800". A null or unparsable value is logged and falls back to white.
                if (!colorName.startsWith("#")) {
                    colorName = "#" + colorName;
                }
                color = Color.parseColor(colorName);
            } catch (Exception e) {
                logger.warning(String.format("Can't parse %1$s as a color", option.getColor()));
                color = Color.WHITE;
            }

            // White, whether parsed or from the fallback, is replaced by the primary color from
            // resources.
            if (color == Color.WHITE) {
                color = ContextCompat.getColor(activity, R.color.colorPrimary);
            }

            holder.price.setTextColor(color);
            holder.dollar.setTextColor(color);
            holder.leftLine.setBackgroundColor(color);
            // The background image is tinted with the same color and drawn at 20 percent opacity.
            holder.background.setColorFilter(color);
            holder.background.setAlpha(0.2f);
            holder.profilesInfo.setTextColor(ContextCompat.getColor(activity, R.color.profileInfoColorDimmed));

            String profileString = ViaRiderApplication.getInstance().getSettings().getProfileName();
            holder.profilesInfo.setText(ViaRiderApplication.getInstance().getString(R.string.profile_via_pass_info, profileString));

            // If the active persona is personal and its default payment method is a voucher, the
            // first card's notice becomes a voucher warning. That warning is shown even if the
            // visibility set above hid the notice.
            final SavedPaymentMethod foundPaymentMethod = ProfilePaymentUtils.findPaymentMethodById(ProfilePaymentUtils.getActivePersona2().getDefaultPaymentMethodId());
            if (foundPaymentMethod != null) {
                if (PaymentMethodType.VOUCHER.equals(foundPaymentMethod.getPaymentMethod())
                    && PersonaType.PERSONAL.equals(ProfilePaymentUtils.getActivePersona2().getPersonaType())
                    && position == 0) {
                    holder.profilesInfo.setText(activity.getString(R.string.voucher_warning, profileString, ProfilePaymentUtils.getPaymentMethodDisplayName(foundPaymentMethod)));
                    holder.profilesInfo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadHeaderImage(@Nullable String imageUrl, ImageView imageView) {
        // Does nothing while the activity is null or finishing. Otherwise the image is shown
        // before loading starts and hidden again if loading fails.
        if (activity != null && !activity.isFinishing()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(imageUrl, imageView, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(drawable.getCurrent());
                }

                @Override
                public void onError(Exception e) {
                    imageView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void updateOptions(List<TermOption> newOptions, int newTextWidth) {
        // The diff must be computed before the list is cleared, because it compares the old
        // contents with the new ones.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SubscriptionOptionDiffCallback(options, newOptions));
        options.clear();
        options.addAll(newOptions);
        // A changed width affects every bound price, so the whole list is refreshed. Otherwise
        // only the diffed changes are dispatched.
        if (maxTextWidth != newTextWidth) {
            logger.debug("notifyDataSetChanged");
            maxTextWidth = newTextWidth;
            notifyDataSetChanged();
        } else {
            logger.debug("dispatchUpdatesTo");
            diffResult.dispatchUpdatesTo(this);
        }
    }

    public static class SubscriptionOptionViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView price;

        public CustomTextView explanation;
        public CustomTextView body;

        public CardView card;

        public ImageView background;

        public CustomTextView taxIncluded;

        public View priceLayout;
        public CustomTextView dollar;
        public CustomTextView profilesInfo;

        public View leftLine;

        public ImageView brandImage;

        public SubscriptionOptionViewHolder(View itemView) {
            super(itemView);
            // Holders are not recycled, so size changes made to a card's layout params during a
            // bind never carry over to another position.
            setIsRecyclable(false);
            price = itemView.findViewById(R.id.tvPrice);
            explanation = itemView.findViewById(R.id.tvSubscriptionOptionExplanation);
            body = itemView.findViewById(R.id.tvSubscriptionOptionBody);
            card = itemView.findViewById(R.id.purchase_options_card_view);
            background = itemView.findViewById(R.id.ivSubscriptionBackground);
            taxIncluded = itemView.findViewById(R.id.tvTaxIncluded);
            priceLayout = itemView.findViewById(R.id.llPrice);
            dollar = itemView.findViewById(R.id.tvDollar);
            profilesInfo = itemView.findViewById(R.id.tvProfilesInfo);
            leftLine = itemView.findViewById(R.id.leftLine);
            brandImage = itemView.findViewById(R.id.ivBrand);
         }
    }

    public interface SubscriptionOptionListener {
        void onOptionClick(TermOption option, int position);
    }
}
