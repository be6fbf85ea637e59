/*
 * Shows a rounded, shadowed banner that asks the rider to resend the email verification. It is
 * driven by the email verification state in the credit purchase response stored in the application
 * settings. The owner calls updateResendState to decide whether the banner shows and whether the
 * button or the resent message appears. It attaches its own click handling through
 * setResendButtonClickListener, since the view itself sends nothing.
 */
package via.rider.components.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.components.RoundRectOutlineProvider;
import via.rider.frontend.verification.VerificationState;
import via.rider.frontend.response.CreditPurchaseResponse;

public class EmailVerificationResendView extends RelativeLayout {

    private CustomTextView notificationText;
    private View resendButton;
    private View resentMessage;

    /**
     * Every constructor ends in initViews, so the child fields are set whichever constructor
     * inflation uses.
     */
    public EmailVerificationResendView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the children become part of this RelativeLayout and the
        // findViewById lookups below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.resend_email_component, this, true);
        // The vertical shadow offset is read from a dimension resource in pixels, so it follows
        // screen density.
        setOutlineProvider(new RoundRectOutlineProvider(0, 100, 90,
                getResources().getDimensionPixelOffset(R.dimen.email_verification_resend_view_shadow_offset_y)));
        notificationText = findViewById(R.id.tvResendNotification);
        resendButton = findViewById(R.id.btnResendEmail);
        resentMessage = findViewById(R.id.llEmailResent);
    }

    public EmailVerificationResendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmailVerificationResendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EmailVerificationResendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The view becomes GONE when no response is stored, when there is no verification state, or
     * when the state is anything but NOT_VERIFIED. When it shows, isResendClicked true displays
     * the resent message in place of the button, and false does the reverse.
     */
    public void updateResendState(boolean isResendClicked) {
        CreditPurchaseResponse creditResponse = ViaRiderApplication.getInstance().getSettings().getCreditPurchaseResponse();

        // Show only for unverified users
        if (creditResponse != null
                && creditResponse.getRiderAccount().getEmailVerificationState() != null) {

            // The title is replaced only when a non-empty one is present, so otherwise the earlier
            // text stays. This runs before the state check, so the text can change even when the
            // view ends up hidden.
            if (!TextUtils.isEmpty(creditResponse.getRiderAccount().getEmailVerificationState()
                    .getResendTitle())) {
                notificationText.setText(creditResponse.getRiderAccount().getEmailVerificationState()
                        .getResendTitle());
            }

            if (VerificationState.NOT_VERIFIED.equals(
                    creditResponse.getRiderAccount().getEmailVerificationState().getState())) {

                setVisibility(View.VISIBLE);

                // Handle icon and message visibility
                resentMessage.setVisibility(isResendClicked ? View.VISIBLE : View.INVISIBLE);
                resendButton.setVisibility(isResendClicked ? View.INVISIBLE : View.VISIBLE);
            } else
                setVisibility(View.GONE);
        } else
            setVisibility(View.GONE);
    }

    public void setResendButtonClickListener(OnClickListener listener) {
        resendButton.setOnClickListener(listener);
    }
}
