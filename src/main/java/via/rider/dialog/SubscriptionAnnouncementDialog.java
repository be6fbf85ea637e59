/*
 * Shows a subscription announcement with a title, a message and two buttons, then reports which
 * button was tapped. onCreate fills the text from the Announcement and labels each button from the
 * announcement button with the matching action: DISMISS for the first and OPEN_SUBSCRIPTION_FORM
 * for the second. Back press and outside taps are disabled, so the dialog closes through the
 * buttons or dismissIfShowing. Each tap dismisses first and then notifies the
 * AnnouncementActionListener.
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

public class SubscriptionAnnouncementDialog extends BaseDialog implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SubscriptionAnnouncementDialog.class);

    private CustomTextView titleText;
    private CustomTextView messageText;
    private CustomButton firstButton;
    private CustomButton secondButton;
    private AnnouncementActionListener listener;
    private Announcement announcement;

    public SubscriptionAnnouncementDialog(@NonNull Activity activity, @Nullable Announcement announcement,
                                          @NonNull AnnouncementActionListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.listener = listener;
        this.announcement = announcement;
    }

    /**
     * Null or empty text hides the view with GONE instead of leaving a blank gap.
     */
    private void setTextOrHide(@NonNull final CustomTextView textView, @Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        switch (v.getId()) {
            case R.id.btnFirstAction:
                logger.debug("AnnouncementButtonAction.DISMISS");
                dismissIfShowing();
                if (listener != null) {
                    listener.onButtonClicked(AnnouncementButtonAction.DISMISS);
                }
                break;
            case R.id.btnSecondAction:
                logger.debug("AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM");
                dismissIfShowing();
                if (listener != null) {
                    listener.onButtonClicked(AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscription_announcement);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleText = findViewById(R.id.tvTitle);
        messageText = findViewById(R.id.tvMessage);
        firstButton = findViewById(R.id.btnFirstAction);
        secondButton = findViewById(R.id.btnSecondAction);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);

        // With a null announcement, the title, message and buttons keep their layout content.
        if (announcement != null) {
            setTextOrHide(titleText, announcement.getTitle());
            setTextOrHide(messageText, announcement.getBody());

            if (announcement.getButtons() != null) {
                // Buttons with other actions are ignored. If two share an action the later label
                // wins, and a button with no matching entry keeps its layout label and visibility.
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.DISMISS.equals(button.getAction())) {
                        setButtonTextOrHide(firstButton, button.getLabel());
                    } else if (AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM.equals(button.getAction())) {
                        setButtonTextOrHide(secondButton, button.getLabel());
                    }
                }
            }
        }
    }

    /**
     * Same rule as setTextOrHide, applied to buttons.
     */
    private void setButtonTextOrHide(@NonNull final CustomButton button, @Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            button.setText(message);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Skips dismiss when the activity is null or finishing, or when the dialog is not showing.
     */
    public void dismissIfShowing() {
        if (mActivity != null && !mActivity.isFinishing() && isShowing()) {
            dismiss();
        }
    }
}
