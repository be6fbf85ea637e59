/*
 * Shows a non-cancelable announcement dialog with a title, a body, an optional illustration and up
 * to two buttons, over an image view filled with a blurred snapshot of the calling activity's
 * content. Subclasses supply the layout through getLayoutId. onCreate inflates that layout, looks
 * up the shared view ids, wires both buttons to this dialog's click handler, then binds the
 * announcement and builds the blurred background. The AnnouncementKind preset picks the
 * illustration and decides which announcement button actions count as positive or negative, while
 * the labels come from the announcement itself. Either button reports to the listener and then
 * dismisses, and every touch resets the kiosk inactivity timer.
 */
package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.BitmapBlurHelper;
import via.rider.util.KioskTimeoutManager;
import via.rider.util.PhotoUtils;
import via.rider.util.TypefaceUtils;

public abstract class AnnouncementDialog extends Dialog implements View.OnClickListener {

    protected AnnouncementListener listener;
    protected Activity    activity;
    /**
     * Chooses the illustration and the two actions used to route announcement buttons;
     * bindAnnouncement checks it for null before reading the illustration.
     */
    protected AnnouncementKind preset;
    /**
     * May be null, in which case the title, message and button views keep whatever the layout
     * gives them.
     */
    private Announcement announcement;

    // Views
    protected ImageView     illustrationView;
    protected CustomTextView      titleView;
    protected CustomTextView      messageView;
    protected CustomTextView positiveButton;
    protected CustomTextView      negativeButton;
    /**
     * Looked up in onCreate before applyBlurredBackground runs, because that method writes the
     * blurred bitmap into it.
     */
    private ImageView         blurredScreen;

    private static final ViaLogger logger = ViaLogger.getLogger(AnnouncementDialog.class);

    /**
     * Applies the blurred-announcement theme and only stores references here; no view exists until
     * onCreate inflates the layout.
     */
    public AnnouncementDialog(@NonNull Activity activity, AnnouncementKind preset, Announcement announcement, AnnouncementListener listener) {
        super(activity, R.style.MapBlurredAnnouncementDialogTheme);
        this.activity     = activity;
        this.listener     = listener;
        this.announcement = announcement;
        this.preset       = preset;
    }

    /**
     * Captures the activity's root content view, shrinks it to a quarter per side, blurs it with
     * radius 10, paints the announcement background color over it and shows the result. drawColor
     * draws with source-over blending, so a translucent color tints the blur while an opaque one
     * covers it.
     */
    private void applyBlurredBackground() {
        View coreView = activity.findViewById(android.R.id.content);
        // Capture the screen content
        Bitmap screenshot = PhotoUtils.captureViewBitmap(coreView);
        // If capture fails, the blurred image view is left untouched.
        if (screenshot != null) {
            // Scale it down before blurring
            Bitmap scaledScreenshot = Bitmap.createScaledBitmap(screenshot, (int) (screenshot.getWidth() / 4f),
                    (int) (screenshot.getHeight() / 4f), true);
            int blurRadius = 10;
            Bitmap blurredSreenshot = BitmapBlurHelper.blur(getContext(), scaledScreenshot, blurRadius);
            Canvas blurredScreenCanvas = new Canvas(blurredSreenshot);
            int mapBackgroundColor = ContextCompat.getColor(getContext(), R.color.colorDefaultAnnouncementBackground);
            blurredScreenCanvas.drawColor(mapBackgroundColor);
            // Display it
            blurredScreen.setImageBitmap(blurredSreenshot);
            // Only the full-size capture is recycled; the blurred bitmap stays alive because the
            // image view now shows it.
            screenshot.recycle();
        }
    }

    /**
     * Dismisses only while the activity exists, is not finishing and the dialog is showing, so
     * late calls after the screen goes away do nothing.
     */
    public void dismissIfActive() {
        if ((activity != null) && (!activity.isFinishing()) && (isShowing())) {
            dismiss();
        }
    }

    /**
     * Delegates to the preset; bindAnnouncement compares each announcement button's action against
     * this and getPositiveAction.
     */
    public AnnouncementButtonAction getNegativeAction() {
        return preset.getNegativeAction();
    }

    public AnnouncementButtonAction getPositiveAction() {
        return preset.getPositiveAction();
    }

    /**
     * Reporting runs before super, so the timer resets even on a touch that dismisses the dialog.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        //When the user touches the app - the inactivity period resets.
        KioskTimeoutManager.getInstance().reportActivity();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fills the views from the announcement and preset. The title and body are shown only when
     * non-empty. Each button whose action matches the preset's positive or negative action sets
     * that view's label, and buttons with null or other actions are ignored. If the button list is
     * null or empty, the button views, divider and styling keep their layout defaults.
     */
    protected void bindAnnouncement() {
        if (announcement != null) {
            if (!TextUtils.isEmpty(announcement.getTitle())) {
                titleView.setText(announcement.getTitle());
                titleView.setVisibility(View.VISIBLE);
            }
            else {
                titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(announcement.getBody())) {
                messageView.setText(announcement.getBody());
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (announcement.getButtons() != null && !announcement.getButtons().isEmpty()) {
                boolean hasPositiveButton = false;
                boolean hasNegativeButton = false;
                for (AnnouncementButton button : announcement.getButtons()) {
                    AnnouncementButtonAction action = button.getAction();
                    // Because of the else-if, a button matching the positive action never also
                    // fills the negative view; a repeated action overwrites the earlier label.
                    if ((action != null) && (action.equals(getPositiveAction()))) {
                        positiveButton.setText(button.getLabel());
                        hasPositiveButton = true;
                    } else if ((action != null) && (action.equals(getNegativeAction()))) {
                        negativeButton.setText(button.getLabel());
                        hasNegativeButton = true;
                    }
                }
                negativeButton.setVisibility(hasNegativeButton ? View.VISIBLE : View.GONE);
                positiveButton.setVisibility(hasPositiveButton ? View.VISIBLE : View.GONE);
                // The divider only makes sense between two visible buttons, so it shows only when
                // both were found; the layout must contain R.id.divider.
                findViewById(R.id.divider).setVisibility(hasNegativeButton && hasPositiveButton ? View.VISIBLE : View.GONE);
                // Apply Negative button style
                if (!hasPositiveButton && hasNegativeButton) {
                    negativeButton.setBackgroundResource(R.drawable.selectable_primary_bg);
                    negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    negativeButton.setTypeface(TypefaceUtils.getTypeface(activity, activity.getResources().getString(R.string.typeface_medium)));
                } else {
                    negativeButton.setBackgroundResource(R.drawable.selectable_white_bg);
                    negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                    negativeButton.setTypeface(TypefaceUtils.getTypeface(activity, activity.getResources().getString(R.string.typeface_light)));
                }
            }
        }

        // -1 marks kinds without a drawable, such as PASSENGERS_UPDATE_POSSIBLE and BOARD_RIDE,
        // which hide the illustration.
        if ((preset != null) && (preset.getIllustrationRes() != -1)) {
            illustrationView.setImageResource(preset.getIllustrationRes());
            illustrationView.setVisibility(View.VISIBLE);
        } else {
            illustrationView.setVisibility(View.GONE);
        }

        // Re-apply the layout params so that size and margin changes take effect.
        ViewGroup illustrByPassingView = (ViewGroup) illustrationView.getParent();
        illustrByPassingView.setLayoutParams(illustrByPassingView.getLayoutParams());
        CardView illustrationCardView = (CardView) illustrByPassingView.getParent();
        illustrationCardView.setLayoutParams(illustrationCardView.getLayoutParams());
        // Forces re-measurement after the text and visibility changes above.
        titleView.requestLayout();
        messageView.requestLayout();
        illustrationView.requestLayout();
    }

    /**
     * The listener is called before dismiss on both paths; with a null listener the button just
     * closes the dialog, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                if (listener != null) {
                    listener.onPositive();
                }
                dismiss();
                return;
            case R.id.btnNegative:
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so it closes only through the two
        // buttons or an explicit dismiss such as dismissIfActive.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(getLayoutId());
        illustrationView = (ImageView) findViewById(R.id.ivIllustration);
        titleView        = (CustomTextView) findViewById(R.id.tvTitle);
        messageView      = (CustomTextView) findViewById(R.id.tvMessage);
        positiveButton   = (CustomTextView) findViewById(R.id.btnPositive);
        negativeButton   = (CustomTextView) findViewById(R.id.btnNegative);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        blurredScreen = (ImageView) findViewById(R.id.ivBlurredScreen);
        bindAnnouncement();
        // The snapshot is taken from the activity's content view, not from this dialog.
        applyBlurredBackground();
    }

    /**
     * The returned layout must provide ivIllustration, tvTitle, tvMessage, btnPositive,
     * btnNegative, ivBlurredScreen and divider, with the CardView nesting that bindAnnouncement
     * expects.
     */
    public abstract int getLayoutId();

    /**
     * Each constant holds an illustration drawable, or -1 for none, plus the positive and negative
     * actions. Actions are not unique to one role; for example, OPEN_BILLING is positive for the
     * skip-billing kinds but negative for RIDE_CREDIT and VIA_PASS.
     */
    public enum AnnouncementKind {

        PASSENGERS_ESTIMATE(R.drawable.ic_illustration_passengers_estimate, AnnouncementButtonAction.ESTIMATE_YES, AnnouncementButtonAction.ESTIMATE_DISMISS),
        PASSENGERS_UPDATE_IMPOSSIBLE(R.drawable.ic_illustration_passengers_fail, AnnouncementButtonAction.UPDATE_IMPOSSIBLE_REBOOK, AnnouncementButtonAction.UPDATE_IMPOSSIBLE_DISMISS),
        PASSENGERS_UPDATE_POSSIBLE(-1, AnnouncementButtonAction.UPDATE_POSSIBLE, AnnouncementButtonAction.DISMISS),

        SKIP_BILLING_PROPOSAL(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_BILLING, AnnouncementButtonAction.DISMISS),
        SKIP_BILLING_PURCHASE(R.drawable.ic_illustration_skip_billing_purchase, AnnouncementButtonAction.OPEN_BILLING, AnnouncementButtonAction.DISMISS),

        QR_CODE_PERMISSION(R.drawable.ic_permissions_pop_illustrations, AnnouncementButtonAction.OPEN_CAMERA_PERMISSION, AnnouncementButtonAction.DISMISS),

        BOARD_RIDE(-1, AnnouncementButtonAction.BOARD_RIDE, AnnouncementButtonAction.DISMISS),
        SSO_LOGIN(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_SSO_LOGIN, AnnouncementButtonAction.DISMISS),
        RIDE_CREDIT(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_PURCHASE_CREDIT, AnnouncementButtonAction.OPEN_BILLING),
        VIA_PASS(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_SUBSCRIPTION_FORM, AnnouncementButtonAction.OPEN_BILLING),
        RIDER_MISSING_CPF(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_WEBVIEW, AnnouncementButtonAction.DISMISS),
        TOURIST_MISSING_CPF(R.drawable.ic_illustration_skip_billing_proposal, AnnouncementButtonAction.OPEN_WEBVIEW, AnnouncementButtonAction.DISMISS);

        private int                     illustrationRes;
        private AnnouncementButtonAction positiveAction;
        private AnnouncementButtonAction negativeAction;

        AnnouncementKind(int illustrationRes, AnnouncementButtonAction positiveAction, AnnouncementButtonAction negativeAction) {
            this.illustrationRes = illustrationRes;
            this.positiveAction  = positiveAction;
            this.negativeAction  = negativeAction;
        }

        public int getIllustrationRes() {
            return illustrationRes;
        }

        public AnnouncementButtonAction getNegativeAction() {
            return negativeAction;
        }

        public AnnouncementButtonAction getPositiveAction() {
            return positiveAction;
        }
    }

    /**
     * Receives exactly one of the two callbacks per button press, just before the dialog dismisses
     * itself.
     */
    public interface AnnouncementListener {

        void onPositive();

        void onNegative();
    }
}
