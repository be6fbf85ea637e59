/*
 * Shows a non-cancelable email-verification announcement with a header, a message, an optional
 * image loaded from a URL, a dismiss button and one action button. onCreate finds the views, then
 * fills them from the announcement. A DISMISS button's label goes to the dismiss view, and a
 * RESEND_EMAIL or OPEN_MAIL button's label goes to the action view, whose action is remembered.
 * Dismiss closes first and then calls the plain click listener with a null view; the action button
 * first reports the remembered action to the announcement listener and then closes.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.MessageDialog;
import via.rider.components.ResizableImageView;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.logging.ViaLogger;
import via.rider.listeners.AnnouncementActionListener;

public class EmailVerificationDialog extends MessageDialog implements View.OnClickListener {

    /**
     * Invoked with a null view, so implementations must not read their argument.
     */
    private View.OnClickListener     clickListener;
    private AnnouncementActionListener listener;
    private Announcement               announcement;
    private String                     imageUrl;

    private CustomTextView onlyConfirmationHeaderView;
    private CustomTextView onlyConfirmationMessageView;
    private ResizableImageView                 imageView;
    private CustomButton dismissButton;
    private CustomButton actionButton;
    private View                             buttonsDelimiter2;
    /**
     * Set from the last RESEND_EMAIL or OPEN_MAIL button; it stays null when there is none, and an
     * action click then reports null.
     */
    private AnnouncementButtonAction         actionType;

    private static final ViaLogger logger = ViaLogger.getLogger(EmailVerificationDialog.class);

    public EmailVerificationDialog(@NonNull Activity activity, @Nullable Announcement announcement, String url,
                                   @NonNull View.OnClickListener clickListener,
                                   @NonNull AnnouncementActionListener listener) {
        super(activity);
        this.listener = listener;
        this.clickListener = clickListener;
        this.announcement = announcement;
        this.imageUrl = url;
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
            case R.id.btnDismiss:
                logger.debug("EmailVerification: welcome dialog: DISMISS");
                dismissSafely();
                if (clickListener != null) {
                    clickListener.onClick(null);
                }
                break;
            case R.id.btnAction: {
                logger.debug("EmailVerification: welcome dialog: ACTION");
                if (listener != null) {
                    listener.onButtonClicked(actionType);
                }
                dismissSafely();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_email_verification);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        onlyConfirmationHeaderView  = (CustomTextView) findViewById(R.id.tvWelcomeHeader);
        onlyConfirmationMessageView = (CustomTextView) findViewById(R.id.tvWelcomeMessage);
        imageView                   = (ResizableImageView) findViewById(R.id.ivWelcomeImage);
        dismissButton               = (CustomButton) findViewById(R.id.btnDismiss);
        actionButton                = (CustomButton) findViewById(R.id.btnAction);
        buttonsDelimiter2           = findViewById(R.id.dialogButtonsDelimiter);

        dismissButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // With a null announcement, the texts, buttons and delimiter keep their layout defaults.
        if (announcement != null) {
            setTextOrHide(onlyConfirmationHeaderView, announcement.getTitle());
            setTextOrHide(onlyConfirmationMessageView, announcement.getBody());
            // The delimiter is shown first, and any bound button with an empty label hides it
            // again in setButtonTextOrHide. For example, a DISMISS button labelled "" hides both
            // the dismiss button and the delimiter.
            buttonsDelimiter2.setVisibility(View.VISIBLE);
            // Bind buttons.
            if (announcement.getButtons() != null) {
                // Buttons with other actions are skipped, and a button view that no announcement
                // button matches keeps its layout visibility.
                for (AnnouncementButton button : announcement.getButtons()) {
                    if (AnnouncementButtonAction.DISMISS.equals(button.getAction())) {
                        setButtonTextOrHide(dismissButton, button.getLabel());
                    } else if (AnnouncementButtonAction.RESEND_EMAIL.equals(button.getAction()) ||
                            AnnouncementButtonAction.OPEN_MAIL.equals(button.getAction())  )
                    {
                        actionType = button.getAction();
                        setButtonTextOrHide(actionButton, button.getLabel());
                    }
                }
            }
        }

        // An empty URL leaves the image view untouched. Loading uses the application context, so
        // the request follows the application's lifecycle rather than this dialog's. RESULT caches
        // the transformed image on disk, and the image is center-cropped with no fade-in.
        if (!TextUtils.isEmpty(imageUrl)) {
            DrawableRequestBuilder ib = Glide.with(ViaRiderApplication.getInstance()).load(imageUrl);
            ib.diskCacheStrategy(DiskCacheStrategy.RESULT);
            ib.centerCrop();
            ib.dontAnimate();
            ib.into(imageView);
        }
    }

    /**
     * Hiding either button also hides the delimiter, and nothing here shows it again, so one empty
     * label removes the delimiter for the rest of this dialog's life.
     */
    private void setButtonTextOrHide(@NonNull CustomButton button, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        } else {
            buttonsDelimiter2.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
    }
}
