/*
 * Map overlay for a ride proposal that shows the chosen rider profile beside the payment method,
 * with labels, logos and progress indicators that callers toggle one by one. The child views are
 * looked up in inflateLayout, so every setter needs it to have run. The layout depends on three
 * states: whether the profile part is visible, and whether the scheduler button is shown, which is
 * stored as the payment layout's weight. The third is whether a corporate profile replaces the
 * payment method row with a paid-by label. Card icons align right only when both the profile and
 * the scheduler are hidden.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.map.BaseMapOverlayView;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.ProfilePaymentUtils;

public class ProposalProfilePaymentView extends BaseMapOverlayView {

    private static final ViaLogger logger = ViaLogger.getLogger(ProposalProfilePaymentView.class);
    private LinearLayout container;
    private CustomTextView nameView;
    private ImageView iconView;
    private ImageView progressView;
    private RelativeLayout paymentMethodLayout;
    private LinearLayout cardIconsHolder;
    private CustomTextView paymentMethodNameView;
    private CustomTextView paymentMethodInfoView;
    private ImageView primaryLogoView;
    private ImageView secondaryLogoView;
    private ImageView paymentProgressView;
    private CustomTextView payingWithLabel;
    private CustomTextView paidByLabel;
    private View divider;

    public ProposalProfilePaymentView(Context context) {
        super(context);
    }

    public ProposalProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProposalProfilePaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProposalProfilePaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPayingWithVisible(boolean visible, @Nullable PaymentMethodType paymentMethodType) {
        // Google Pay gets its own paying-with title, while any other type or null uses the generic
        // one; the text is set even when the label ends up hidden.
        if (paymentMethodType != null && paymentMethodType.equals(PaymentMethodType.GOOGLE_PAY)) {
            payingWithLabel.setText(R.string.proposal_paying_with_gpay_title);
        } else {
            payingWithLabel.setText(R.string.proposal_paying_with_title);
        }

        payingWithLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();

        container = findViewById(R.id.llProposalProfile);
        nameView = findViewById(R.id.tvProposalProfileName);
        iconView = findViewById(R.id.ivProposalProfileIcon);
        progressView = findViewById(R.id.ivProposalProfileProgress);
        paymentMethodLayout = findViewById(R.id.rlProposalPaymentMethod);
        cardIconsHolder = findViewById(R.id.rlProposalPaymentCardIconsHolder);
        paymentMethodNameView = findViewById(R.id.tvProposalPaymentMethodName);
        paymentMethodInfoView = findViewById(R.id.tvProposalPaymentMethodInfo);
        primaryLogoView = findViewById(R.id.ivProposalPaymentMethodLogo);
        secondaryLogoView = findViewById(R.id.ivProposalAdditionalPaymentMethodLogo);
        paymentProgressView = findViewById(R.id.ivProposalPaymentMethodsProgress);
        payingWithLabel = findViewById(R.id.tvProposalPayingWithLabel);
        paidByLabel = findViewById(R.id.tvProposalPaidByLabel);
        divider = findViewById(R.id.divider);

        // The divider in the shared layout starts hidden, and nothing here shows it again.
        divider.setVisibility(GONE);
    }

    public void setPaymentProgressVisible(boolean visible) {
        paymentProgressView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProfileVisible(boolean visible) {
        container.setVisibility(visible ? VISIBLE : GONE);
        // With the profile shown, the payment method sits at the end beside it; with it hidden,
        // the payment method starts at the leading edge. Card icons go right only if the scheduler
        // is also inactive, as read from the layout weight.
        paymentMethodLayout.setGravity(visible ? (Gravity.END | Gravity.CENTER_VERTICAL) : (Gravity.START | Gravity.CENTER_VERTICAL));
        setCardIconsShouldAlignRight(!visible && !isSchedulerButtonActive());
    }

    /**
     * @param singleProfile - a rider with one profile sees no profile part, only what pays
     */
    public void bindPaymentMethod(boolean singleProfile, @Nullable PaymentMethodType paymentMethodType) {
        // A single-profile rider sees the paying-with label and no profile part; with several
        // profiles the profile shows and the label hides.
        setProfileVisible(!singleProfile);
        setPayingWithVisible(singleProfile, paymentMethodType);
    }

    public void setCorporateProfile(boolean corporate) {
        // A corporate profile hides the payment method row and shows the paid-by label instead.
        setPaidByVisible(corporate);
    }

    public void setSwitchProfileEnabled(boolean enabled) {
        // Calling setProfileClickListener afterwards makes the container clickable again, as
        // setOnClickListener does.
        container.setEnabled(enabled);
        container.setClickable(enabled);
    }

    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPaidByVisible(boolean visible) {
        paymentMethodLayout.setVisibility(visible ? GONE : VISIBLE);
        paidByLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCardIconsShouldAlignRight(boolean isSetToAlignRight) {
        RelativeLayout.LayoutParams cardIconsHolderLayoutParams = (RelativeLayout.LayoutParams) cardIconsHolder.getLayoutParams();
        // The two positions exclude each other: pinned to the parent's end, or placed after the
        // paying-with label. Each branch removes the other rule so the two never conflict.
        if (isSetToAlignRight) {
            cardIconsHolderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            cardIconsHolderLayoutParams.removeRule(RelativeLayout.END_OF);
        } else {
            cardIconsHolderLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            cardIconsHolderLayoutParams.addRule(RelativeLayout.END_OF, R.id.tvProposalPayingWithLabel);
        }
        // Setting the params again makes the changed rules take effect in a new layout pass.
        cardIconsHolder.setLayoutParams(cardIconsHolderLayoutParams);
    }

    public void setPaymentMethodClickListener(OnClickListener listener) {
        paymentMethodLayout.setOnClickListener(listener);
    }

    public void setPaymentMethodInfo(@Nullable String text) {
        paymentMethodInfoView.setText(text);
    }

    public void setPaymentMethodInfoVisible(boolean visible) {
        paymentMethodInfoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPaymentMethodName(@Nullable String name) {
        paymentMethodNameView.setText(name);
    }

    public void setPaymentMethodNameVisible(boolean visible) {
        paymentMethodNameView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPrimaryPaymentLogoVisible(boolean visible) {
        primaryLogoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPrimaryPaymentMethodLogo(@DrawableRes int primaryDrawableId) {
        primaryLogoView.setImageResource(primaryDrawableId);
    }

    public void setProfileClickListener(OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    public void setProfileIcon(@DrawableRes int profileDrawableId) {
        iconView.setImageResource(profileDrawableId);
    }

    public void setProfileName(@Nullable String firstName) {
        nameView.setText(firstName);
        ProfilePaymentUtils.tagProfileNameView(nameView);
    }

    public void setSchedulerButtonVisible(boolean visible) {
        // Weight is 0 while the scheduler shows and 1 otherwise; the weight also serves as the
        // scheduler state read back by isSchedulerButtonActive.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paymentMethodLayout.getLayoutParams();
        layoutParams.weight = visible ? 0 : 1;
        paymentMethodLayout.setLayoutParams(layoutParams);

        // Profile visibility is read from the container, so setProfileVisible should run first;
        // with profile and scheduler both hidden, the icons align right.
        boolean isProfileButtonVisible = container.getVisibility() == VISIBLE;
        setCardIconsShouldAlignRight(!visible && !isProfileButtonVisible);
    }

    public void setSecondaryPaymentLogoVisible(boolean visible) {
        secondaryLogoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSecondaryPaymentMethodLogo(@DrawableRes int secondaryDrawableId) {
        secondaryLogoView.setImageResource(secondaryDrawableId);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.proposal_payment_component;
    }

    private boolean isSchedulerButtonActive() {
        LinearLayout.LayoutParams paymentMethodLayoutParams = (LinearLayout.LayoutParams) paymentMethodLayout.getLayoutParams();

        // After setScheduleButtonVisible the weight is exactly 0 or 1, so the exact comparison
        // holds; before that, the weight from the layout XML decides.
        return paymentMethodLayoutParams.weight == 0F;
    }
}
