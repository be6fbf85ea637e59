/*
 * Shows one purchasable pass option: image, header, price with a tax note, details and a terms
 * link, plus a purchase button. The host activity must implement ValueListener, since onAttach
 * casts to it. setSubscription stores the option with its analytics map, logs an impression and
 * redraws. Until an option is present, the progress layout covers the content. A purchase tap
 * reports the option id to the host, and a terms tap reports the terms link and label.
 */
package via.rider.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mparticle.MParticle;

import java.util.Map;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.frontend.response.ProductOptionResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.ValueListener;
import via.rider.util.ImageLoader;

public class SubscriptionDetailsFragment extends Fragment {

	private final ViaLogger logger = ViaLogger.getLogger(SubscriptionDetailsFragment.class);
	/**
	 * Kept across redraws so setPurchaseEnabled survives later updateViews calls.
	 */
	private boolean purchaseEnabled = true;

	private CustomTextView headerText;
	private SizeAdjustingTextView subHeaderText;
	private CustomTextView mainDetailsText;
	private CustomTextView secondaryDetailsText;
	private CustomTextView priceText;
	private CustomTextView taxIncludedText;
	private CustomTextView termsText;
	private CustomButton purchaseButton;
	private ImageView photoView;
	private View progressLayout;
	private View dividerView;
	private ValueListener listener;
	private ProductOptionResponse subscription;
	private Map<String, String> eventInfo;

	/**
	 * Adds a missing '#', so "1A2B3C" becomes "#1A2B3C" before parsing. A null or unparsable color
	 * throws, is caught and logged, and falls back to colorPrimary. Opaque white "FFFFFF" parses
	 * to 0xFFFFFFFF, which equals -1, so it also takes the fallback.
	 */
	private int parsePriceColor() {

		int parsedColor = -1;
		try {
			String colorString = subscription.getColor();
			if (!colorString.startsWith("#"))
				colorString = "#" + colorString;

			parsedColor = Color.parseColor(colorString);
		} catch (Exception ex) {
			logger.warning(String.format("Can't parse %1$s as a color", subscription.getColor()));
		}

		if (parsedColor == -1) {
			parsedColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
		}

		return parsedColor;
	}

	private void logItemImpression() {
		// Sends eventInfo as set by setSubscription, so setSubscription assigns it before logging.
		AnalyticsLogger.logCustomProperty("viapass_item_impression", MParticle.EventType.Other, eventInfo);
	}

	private void logPurchaseClick() {
		AnalyticsLogger.logCustomProperty("viapass_purchase_click", MParticle.EventType.Transaction, eventInfo);
	}

	/**
	 * With an option present, it fills every view, hides the progress layout and returns early.
	 * Otherwise it only shows the progress layout.
	 */
	private void updateViews() {
		if (isAdded() && subscription != null) {

			if (!TextUtils.isEmpty(subscription.getImageUrl())) {
				loadImage(subscription.getImageUrl(), photoView);
			} else {
				photoView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(subscription.getHeader())) {
				headerText.setText(subscription.getHeader());
				headerText.setVisibility(View.VISIBLE);
			} else {
				headerText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(subscription.getPrice())) {
				priceText.setText(subscription.getPrice());
				priceText.setVisibility(View.VISIBLE);
			} else {
				priceText.setVisibility(View.GONE);
			}
			// The tax note is shown when the price does not include tax.
			taxIncludedText.setVisibility(subscription.isIncludeTax() ? View.GONE : View.VISIBLE);

			// parsePriceColor never returns -1 because of its fallback, so the price and tax note
			// are always recolored.
			if (parsePriceColor() != -1) {
				priceText.setTextColor(parsePriceColor());
				taxIncludedText.setTextColor(parsePriceColor());
			}

			// Listeners are attached here rather than in onViewCreated, so taps cannot reach the
			// handlers while no option is set.
			purchaseButton.setOnClickListener(this::onPurchaseClick);
			purchaseButton.setEnabled(purchaseEnabled);

			if (!TextUtils.isEmpty(subscription.getSubHeader())) {
				subHeaderText.setText(subscription.getSubHeader());
				subHeaderText.setVisibility(View.VISIBLE);
			} else {
				subHeaderText.setVisibility(View.GONE);
			}


			if (!TextUtils.isEmpty(subscription.getMainDetails())) {
				mainDetailsText.setText(subscription.getMainDetails());
				mainDetailsText.setVisibility(View.VISIBLE);
			} else {
				mainDetailsText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(subscription.getSecondaryDetails())) {
				secondaryDetailsText.setText(subscription.getSecondaryDetails());
				secondaryDetailsText.setVisibility(View.VISIBLE);
			} else {
				secondaryDetailsText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(subscription.getTermsStr())) {
				termsText.setText(subscription.getTermsStr());
				termsText.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
				termsText.setVisibility(View.GONE);
			}
			termsText.setOnClickListener(this::onTermsClick);


			progressLayout.setVisibility(View.GONE);

			return;
		}

		if (isAdded()) {
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does not redraw. The progress layout appears on the next updateViews.
	 */
	public void clearSubscription() {
		subscription = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.listener = (ValueListener) context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscription_details, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		photoView = view.findViewById(R.id.ivSubscriptionPhoto);

		headerText = view.findViewById(R.id.tvSubscriptionOptionExplanation);
		priceText = view.findViewById(R.id.tvPrice);
		taxIncludedText = view.findViewById(R.id.tvTaxIncluded);

		subHeaderText = view.findViewById(R.id.tvSubHeader);
		mainDetailsText = view.findViewById(R.id.tvMainDetails);
		secondaryDetailsText = view.findViewById(R.id.tvSecondaryDetails);
		termsText = view.findViewById(R.id.btnTermsOfService);
		purchaseButton = view.findViewById(R.id.btnPurchase);
		progressLayout = view.findViewById(R.id.progress_layout);
		dividerView = view.findViewById(R.id.divider);

		updateViews();
	}

	public void setSubscription(ProductOptionResponse option, Map<String, String> eventInfo) {
		this.subscription = option;
		this.eventInfo = eventInfo;
		logItemImpression();
		updateViews();
	}

	/**
	 * Redraws the whole view just to apply the button state.
	 */
	public void setPurchaseEnabled(boolean enabled) {
		this.purchaseEnabled = enabled;
		updateViews();
	}

	private void onTermsClick(View view) {
		AnalyticsLogger.logCustomEvent("viapass_item_terms_link_click");

		// Passes the terms link as the key and its label as the value.
		listener.onKeyValueChanged(subscription.getTermsLink(), subscription.getTermsStr());
	}

	private void onPurchaseClick(View view) {
		logPurchaseClick();
		listener.onValueChanged(subscription.getId());
	}

	/**
	 * Starts any postponed enter transition only after a successful load. On error the image is
	 * hidden and no transition is started here.
	 */
	private void loadImage(@Nullable String imageUrl, ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		ImageLoader.loadImage(imageUrl, imageView, new ImageLoader.ImageLoadCallback() {
			@Override
			public void onLoaded(Drawable loadedImage) {
				startPostponedEnterTransition();
				imageView.setVisibility(View.VISIBLE);
				Drawable image = loadedImage.getCurrent();
				imageView.setImageDrawable(image);
			}

			@Override
			public void onError(Exception e) {
				imageView.setVisibility(View.GONE);
			}
		});
	}
}
