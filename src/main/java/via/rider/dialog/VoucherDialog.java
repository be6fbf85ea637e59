/*
 * Shows a cancelable voucher announcement with a title, a message, a promo button and a billing
 * button. onCreate labels the buttons from the announcement's OPEN_PROMO and OPEN_BILLING buttons.
 * Promo closes the dialog first and then reports OPEN_PROMO, while billing reports OPEN_BILLING
 * first and then closes. Back presses and outside touches close it without any listener call.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.AnnouncementActionListener;

public class VoucherDialog extends BaseDialog implements View.OnClickListener {

    private AnnouncementActionListener listener;
    /**
     * May be null, leaving every view as the layout defines it.
     */
    private Announcement               announcement;

    private CustomTextView titleView;
    private CustomTextView messageView;
    private CustomButton promoButton;
    private CustomButton billingButton;

    private static final ViaLogger logger = ViaLogger.getLogger(VoucherDialog.class);


    /**
     * The activity is passed to BaseDialog and not stored here; dismissIfActive reads mActivity,
     * which is inherited from BaseDialog.
     */
    public VoucherDialog(@NonNull Activity activity, @Nullable Announcement announcement, @NonNull AnnouncementActionListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.listener     = listener;
        this.announcement = announcement;
    }

    /**
     * Hides the view on null or empty text; otherwise it sets the text and makes the view visible.
     */
    private void setTextOrHide(@NonNull CustomTextView textView, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPromo:
                logger.debug("EmailVerification: welcome dialog: DISMISS");
                dismissIfActive();
                if (listener != null) {
                    listener.onButtonClicked(AnnouncementButtonAction.OPEN_PROMO);
                }
                break;
            case R.id.btnBilling: {
                logger.debug("EmailVerification: welcome dialog: ACTION");
                if (listener != null) {
                    listener.onButtonClicked(AnnouncementButtonAction.OPEN_BILLING);
                }
                dismissIfActive();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voucher);
        // No cancel listener is set, so cancelling closes the dialog silently and the listener
        // never hears of it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView    = (CustomTextView) findViewById(R.id.tvTitle);
        messageView  = (CustomTextView) findViewById(R.id.tvMessage);
        promoButton = (CustomButton) findViewById(R.id.btnPromo);
        billingButton = (CustomButton) findViewById(R.id.btnBilling);

        promoButton.setOnClickListener(this);
        billingButton.setOnClickListener(this);

        if (announcement != null) {
            setTextOrHide(titleView, announcement.getTitle());
            setTextOrHide(messageView, announcement.getBody());
            // Bind buttons.
            if (announcement.getButtons() != null) {
                // Buttons with other actions are ignored; if an action repeats, the last label
                // wins, and an unmatched button view keeps its layout visibility.
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.OPEN_PROMO.equals(button.getAction())) {
                        setButtonTextOrHide(promoButton, button.getLabel());
                    } else if (AnnouncementButtonAction.OPEN_BILLING.equals(button.getAction())) {
                        setButtonTextOrHide(billingButton, button.getLabel());
                    }
                }
            }
        }
    }

    /**
     * Unlike the email-verification version, no divider is hidden here, only the button itself.
     */
    private void setButtonTextOrHide(@NonNull CustomButton button, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses only while the inherited activity exists, is not finishing and the dialog is
     * showing; otherwise the call does nothing.
     */
    public void dismissIfActive() {
        if ((mActivity != null) && (!mActivity.isFinishing()) && (isShowing())) {
            dismiss();
        }
    }
}
