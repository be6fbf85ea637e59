/*
 * Displays a pass the rider already owns (title, expiration term, info text, brand image, payment
 * profile) together with an auto-renew panel. The pass and auto-renew texts arrive through
 * setSubscription and setBuyInfo, or are read back from saved state in onViewCreated, and each
 * update method does nothing while the fragment is not added. Tapping the info row slides a check
 * panel in from the right edge, and the close arrow slides it back out. Toggling the checkbox
 * flips the shown state at once and then asks for confirmation. Declining flips it back, and
 * confirming asks the Dismissable host to dismiss.
 */
package via.rider.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.ProfilePaymentView;
import via.rider.analytics.screen.ScreenName;
import via.rider.components.AutofitTextView;
import via.rider.components.CheckableImageView;
import via.rider.components.CustomTextView;
import via.rider.environment.RiderSettings;
import via.rider.environment.AppConfigHolder;
import via.rider.frontend.payment3.AutoRenewTexts;
import via.rider.frontend.payment3.PassOffer;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.Dismissable;
import via.rider.repository.FeatureToggleRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.DampedOscillationInterpolator;
import via.rider.util.ImageLoader;
import via.rider.util.ProfilePaymentUtils;

public class ActiveSubscriptionFragment
		extends Fragment implements View.OnClickListener {

	/**
	 * Display width in pixels, measured in onAttach, used as the off-screen x position for the
	 * slide animations.
	 */
	private int screenWidth;
	private static final ViaLogger logger = ViaLogger.getLogger(ActiveSubscriptionFragment.class);
	private CustomTextView autoRenewCheckHeader;
	private CustomTextView autoRenewCheckDescription;
	private CustomTextView autoRenewInfoHeader;
	private CustomTextView autoRenewInfoDescription;
	private AutofitTextView infoText;
	private AutofitTextView expirationText;
	private CustomTextView titleText;
	private ImageView brandImage;
	private View progressLayout;
	private ProfilePaymentView paymentView;
	/**
	 * Set only when the host context implements Dismissable, so every use checks it for null.
	 */
	private Dismissable listener;
	private AutoRenewTexts buyInfo;
	private boolean autoRenewChecked;
	private PassOffer subscription;
	private RelativeLayout autoRenewInfoLayout, autoRenewCheckLayout;
	private CheckableImageView autoRenewCheckbox;
	private ImageView closeArrow;
	private CustomTextView purchasedText;


	/**
	 * The info row is made visible first so it is already in place behind the check panel as that
	 * panel slides right from x 0 to x screenWidth.
	 */
	private void hideAutoRenewCheck() {

		// Show AutoRenewInfo Layout
		autoRenewInfoLayout.setVisibility(View.VISIBLE);

		// Slide out the AutoRenewCheck Layout
		ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(autoRenewCheckLayout, "x", new float[]{0, screenWidth});
		moveAnimator.setDuration(300);
		moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		moveAnimator.start();
		moveAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				//not needed
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Both end and cancel restore the info row's clickability and hide the panel, so
				// an interrupted slide still leaves the row usable.
				autoRenewInfoLayout.setClickable(true);
				autoRenewCheckLayout.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				autoRenewInfoLayout.setClickable(true);
				autoRenewCheckLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				//not needed
			}
		});
	}

	/**
	 * Syncs the checkbox, the info header and the talkback description from autoRenewChecked, so
	 * this header text replaces whatever updateAutoRenewTexts put there.
	 */
	private void updateAutoRenewCheckbox() {
		if (isAdded()) {
			autoRenewCheckbox.setChecked(autoRenewChecked);

			autoRenewInfoHeader.setText(getResources().getText(autoRenewChecked
					? R.string.autorenew_is_activated
					: R.string.autorenew_is_deactivated));

			autoRenewCheckbox.setContentDescription(getString(autoRenewChecked
					? R.string.talkback_click_to_disable_auto_review_disable
					: R.string.talkback_click_to_enable_auto_review));
		}
	}

	/**
	 * Each server text replaces the layout text only when non-empty, and it expects buyInfo to be
	 * set while the fragment is added.
	 */
	private void updateAutoRenewTexts() {
		if (isAdded()) {
			buyInfo.getAutoRenewConfirmationText();

			if (!TextUtils.isEmpty(buyInfo.getAutoRenewHeader()))
				autoRenewInfoHeader.setText(buyInfo.getAutoRenewHeader());

			if (!TextUtils.isEmpty(buyInfo.getAutoRenewHeaderInternal()))
				autoRenewCheckHeader.setText(buyInfo.getAutoRenewHeaderInternal());

			// The one subheader fills both the info row and the check panel descriptions, so the
			// two views stay in step.
			if (!TextUtils.isEmpty(buyInfo.getAutoRenewSubheader())) {
				autoRenewInfoDescription.setText(buyInfo.getAutoRenewSubheader());
				autoRenewCheckDescription.setText(buyInfo.getAutoRenewSubheader());
			}
		}
	}

	/**
	 * Each text view is hidden when its value is empty, so an offer without an expiration term
	 * shows no blank line. Without an image URL the brand image is hidden rather than left with an
	 * old image.
	 */
	private void updateSubscriptionViews() {
		if (isAdded() && subscription != null) {

			String title = subscription.getTitle();
			String expTerm = subscription.getExpirationTerm();
			String info = subscription.getInfo();

			if (!TextUtils.isEmpty(subscription.getHeaderImageUrl())) {
				loadBrandImage(subscription.getHeaderImageUrl(), brandImage);
			} else {
				brandImage.setVisibility(View.GONE);
			}

			titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
			titleText.setText(TextUtils.isEmpty(title) ? "" : title);

			expirationText.setVisibility(TextUtils.isEmpty(expTerm) ? View.GONE : View.VISIBLE);
			expirationText.setText(TextUtils.isEmpty(expTerm) ? "" : expTerm);

			infoText.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
			infoText.setText(TextUtils.isEmpty(info) ? "" : info);

		}
	}

	/**
	 * Does nothing unless the auto-renew config flag is on, matching updateAutoRenewVisibility,
	 * which hides the info row in that case.
	 */
	private void showAutoRenewCheck() {

		if (AppConfigHolder.ViaPassConfig.showAutorenew2()) {
			int screenWidth = this.screenWidth;

			// Show AutoRenewCheck Layout
			autoRenewCheckLayout.setVisibility(View.VISIBLE);

			// Hide AutoRenewInfo Layout
			autoRenewInfoLayout.setVisibility(View.INVISIBLE);
			// Made unclickable so taps on the area under the open panel cannot restart the
			// slide-in.
			autoRenewInfoLayout.setClickable(false);

			// Slide in the AutoRenewCheck Layout
			ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(autoRenewCheckLayout, "x", new float[]{screenWidth, 0});
			moveAnimator.setDuration(700);
			moveAnimator.setInterpolator(new DampedOscillationInterpolator());
			moveAnimator.start();
		}
	}

	public void showPaymentProfile() {
		ProfilePaymentUtils.updateProfilePaymentViewWithOptions(
				getContext(),
				paymentView,
				false,
				true,
				true, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Dismissable) {
			this.listener = (Dismissable) context;
		}
		// Uses the size of the default display, so for a 1080-pixel-wide screen the panel slides
		// between x 1080 and x 0.
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlAutoRenewInfo:
				showAutoRenewCheck();
				break;

			case R.id.ivCloseArrow:
				hideAutoRenewCheck();
				break;

			// The click has already toggled nothing yet. The old state is read first, then the
			// view is flipped at once so the rider sees the change before confirming.
			case R.id.ivCheckAutoRenew:
				if (getActivity() == null || !isAdded())
					return;

				logger.debug("VIAPASS_DEBUG, click on autorenew");

				boolean isChecked = autoRenewCheckbox.isChecked();
				setAutoRenewChecked(!autoRenewCheckbox.isChecked());
				RiderSettings account = ViaRiderApplication.getInstance().getSettings();
				// While the progress layout is visible, such as during the payment flow, the flip
				// is undone and no dialog is shown.
				if (progressLayout.getVisibility() == View.VISIBLE) {
					setAutoRenewChecked(!autoRenewCheckbox.isChecked());
				} else if (!isChecked) {
					AlertDialogs.showAlertWithButtons(getActivity(),
							getString(R.string.viapass_autorenew_confirmation_text, account.getSubscriptionMenuName()),
							getString(R.string.yes),
							(dialog, which) -> {
								logger.debug("Confirm autorenew activation");
								if (listener != null) {
									listener.dismiss();
								}
							},
							getString(R.string.no),
							(dialog, which) -> {
								logger.debug("Decline autorenew activation");
								setAutoRenewChecked(!autoRenewCheckbox.isChecked());
							},
							false);
				} else if (isChecked) {
					AlertDialogs.showAlertWithButtons(getActivity(),
							getString(R.string.viapass_autorenew_cancellation_text, account.getSubscriptionMenuName()),
							getString(R.string.yes),
							(dialog, which) -> {
								logger.debug("Confirm autorenew cancellation");
								if (listener != null) {
									listener.dismiss();
								}
							},
							getString(R.string.no),
							(dialog, which) -> {
								logger.debug("Decline autorenew cancellation");
								setAutoRenewChecked(!autoRenewCheckbox.isChecked());
							},
							false);
				} else {
					if (listener != null) {
						listener.dismiss();
					}
				}
				break;
		}

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_active_subscription, container, false);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// These keys must match the ones read in onViewCreated. Both objects are stored as
		// Serializable, so their types must stay serializable.
		outState.putSerializable("subscription_buy_info", buyInfo);
		outState.putSerializable("subscription", subscription);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restoring here, before the update calls at the end of this method, lets a recreated
		// fragment redraw without the host calling the setters again.
		if (savedInstanceState != null) {
			this.buyInfo = (AutoRenewTexts) savedInstanceState.getSerializable("subscription_buy_info");
			this.subscription = (PassOffer) savedInstanceState.getSerializable("subscription");
		}

		paymentView = view.findViewById(R.id.profileActiveViaPassPaymentView);

		// Without a billing account the divider and the payment view are hidden. Otherwise a tap
		// on the payment method opens the selector, but only when a Dismissable host is attached.
		if (!AppConfigHolder.AccountConfig.hasBillingAccount()) {
			view.findViewById(R.id.profileDivider).setVisibility(View.GONE);
			paymentView.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.profileDivider).setVisibility(View.VISIBLE);
			if (listener != null) {
				paymentView.setPaymentMethodClickListener(v -> {
					openPaymentSelector();
				});
			}
			paymentView.setProfilesSwitchable(false);
			showPaymentProfile();
		}

		progressLayout = view.findViewById(R.id.progress_layout);

		brandImage = view.findViewById(R.id.ivBrand);

		ImageView rideCreditBackground = view.findViewById(R.id.ivRideCreditBackground);
		titleText = view.findViewById(R.id.tvSubscriptionTitle);
		expirationText = view.findViewById(R.id.tvSubscriptionExpirationTerm);
		infoText = view.findViewById(R.id.tvSubscriptionInfo);

		autoRenewInfoLayout = view.findViewById(R.id.rlAutoRenewInfo);
		autoRenewInfoLayout.setOnClickListener(this);

		autoRenewCheckLayout = view.findViewById(R.id.rlAutoRenewCheck);
		autoRenewInfoHeader = view.findViewById(R.id.tvAutoRenewInfoHeader);

		autoRenewInfoDescription = view.findViewById(R.id.tvAutoRenewInfoDescription);

		autoRenewCheckbox = view.findViewById(R.id.ivCheckAutoRenew);
		autoRenewCheckbox.setOnClickListener(this);

		autoRenewCheckHeader = view.findViewById(R.id.tvAutoRenewCheckHeader);
		autoRenewCheckDescription = view.findViewById(R.id.tvAutoRenewCheckDescription);

		closeArrow = view.findViewById(R.id.ivCloseArrow);
		closeArrow.setOnClickListener(this);

		purchasedText = view.findViewById(R.id.tvPurchasedViaPass);
		RiderSettings accountHolder = ViaRiderApplication.getInstance().getSettings();

		purchasedText.setText(getString(R.string.viapass_purchased, accountHolder.getSubscriptionMenuName()));

		// Letter spacing needs API 21, so older devices keep the layout default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			expirationText.setLetterSpacing(0.05f);
			autoRenewCheckDescription.setLetterSpacing(0.05f);
			infoText.setLetterSpacing(0.05f);
			autoRenewInfoDescription.setLetterSpacing(0.05f);
		}

		// Runs after every view is found. updateAutoRenewCheckbox runs after updateAutoRenewTexts,
		// so at creation the activated or deactivated header replaces any server header.
		updateAutoRenewVisibility();
		updateAutoRenewTexts();
		updateAutoRenewCheckbox();
		updateSubscriptionViews();
	}

	/**
	 * Casts the activity to BaseRiderActivity2 and passes whether the payment view is showing,
	 * plus the progress layout that the click handler checks.
	 */
	public void openPaymentSelector() {
		ProfilePaymentUtils.startPaymentMethodFlow(
				(BaseRiderActivity2) getActivity(),
				ScreenName.ViaPassActive,
				paymentView.getVisibility() == View.VISIBLE,
				progressLayout);
	}

	public void setBuyInfo(AutoRenewTexts buyInfo) {
		this.buyInfo = buyInfo;
		updateAutoRenewTexts();
	}

	public void setSubscription(PassOffer subscription) {
		this.subscription = subscription;
		updateSubscriptionViews();
	}

	/**
	 * The divider and info row follow the auto-renew config flag. The checkbox is enabled, and its
	 * panel texts use the enabled color, only when the default-payment auto-renew toggle is on.
	 * Otherwise they use the disabled color.
	 */
	public void updateAutoRenewVisibility() {
		if (isAdded()) {
			int visibility = AppConfigHolder.ViaPassConfig.showAutorenew2()
					? View.VISIBLE
					: View.GONE;
			getView().findViewById(R.id.firstDivider).setVisibility(visibility);
			autoRenewInfoLayout.setVisibility(visibility);
			int disabledColor = ContextCompat.getColor(getContext(), R.color.auto_refill_description_disabled);
			int enabledColor = ContextCompat.getColor(getContext(), R.color.ride_credit_autorefill_color);

			FeatureToggleRepository featureToggleRepo = new FeatureToggleRepository(getContext());
			boolean autoRenewWithDefaultPMToggleIsOn = featureToggleRepo.isAutoRenewWithDefaultPMEnabled();
			autoRenewCheckbox.setEnabled(autoRenewWithDefaultPMToggleIsOn);
			autoRenewCheckHeader.setTextColor(autoRenewWithDefaultPMToggleIsOn ? enabledColor : disabledColor);
			autoRenewCheckDescription.setTextColor(autoRenewWithDefaultPMToggleIsOn ? enabledColor : disabledColor);
		}
	}

	/**
	 * Updates the field and then redraws the checkbox, header and description. The click handler
	 * calls this to flip and to revert the state.
	 */
	public void setAutoRenewChecked(boolean autoRenewChecked) {
		this.autoRenewChecked = autoRenewChecked;
		updateAutoRenewCheckbox();
	}

	/**
	 * Shows the view before loading. A loaded image uses the drawable's current state, and a
	 * failed load hides the view and is logged.
	 */
	private void loadBrandImage(@Nullable String imageUrl, ImageView imageView) {
		if (isAdded()) {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(imageUrl, imageView, new ImageLoader.ImageLoadCallback() {
				@Override
				public void onLoaded(Drawable loadedImage) {
					imageView.setVisibility(View.VISIBLE);
					Drawable image = loadedImage.getCurrent();
					imageView.setImageDrawable(image);

				}

				@Override
				public void onError(Exception e) {
					logger.error("Couldn't load via-pass image", e);
					imageView.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Reads the view rather than the field, and returns false when the fragment is not added.
	 */
	public boolean isAutoRenewOn() {
		if (isAdded()) {
			return autoRenewCheckbox.isChecked();
		}

		return false;
	}


}
