package via.rider.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.activities.MapActivity;
import via.rider.components.CustomTextView;
import via.rider.components.CustomTypefaceSpan;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.BitmapBlurHelper;
import via.rider.util.PhotoUtils;
import via.rider.util.TypefaceUtils;

/**
 * A countdown shown over a blurred snapshot of the activity. Either button calls the listener and
 * then dismisses. Dismissing stops the countdown. Reaching zero only ends the countdown; no
 * listener method is called.
 */
public class UserInactivityDialog extends Dialog implements View.OnClickListener {
    static {
        ViaLogger.getLogger(UserInactivityDialog.class);
    }

    /**
     * activity
     */
    private Activity activity;

    /**
     * dialog type
     */
    private DialogType dialogType;

    /**
     * user inactivity listener
     */
    private UserInactivityListener listener;

    /**
     * blurred background
     */
    private ImageView blurredBackground;

    /**
     * timer subscriber
     */
    private Disposable countdownSubscription;

    /**
     * countdown start in seconds
     */
    private int timeoutSeconds;

    /**
     * dialog title
     */
    private CustomTextView titleView;

    /**
     * dialog message
     */
    private CustomTextView messageView;

    /**
     * positive button
     */
    private CustomTextView positiveButton;

    /**
     * negative button
     */
    private CustomTextView negativeButton;

    /**
     * Default constructor
     *
     * @param activity activity
     */
    public UserInactivityDialog(@NonNull Activity activity, DialogType dialogType, int timeoutSeconds, UserInactivityListener listener) {
        // A MapActivity gets the map blurred theme. Every other activity gets the default
        // announcement theme.
        super(activity, activity instanceof MapActivity ? R.style.MapBlurredAnnouncementDialogTheme : R.style.DefaultAnnouncementDialogTheme);
        // keep reference in the dialog
        this.activity = activity;
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds;
        this.dialogType = dialogType;
    }

    /**
     * update dialog texts
     */
    private void updateTexts() {
        // A resource id of -1 means "none". The title and message are hidden in that case, while
        // the buttons keep their layout text.
        if (dialogType.getTitleRes() != -1) {
            titleView.setText(activity.getString(dialogType.getTitleRes()));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (dialogType.getMessageRes() != -1) {
            messageView.setText(activity.getString(dialogType.getMessageRes()));
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (dialogType.getPositiveRes() != -1) {
            positiveButton.setText(activity.getString(dialogType.getPositiveRes()));
        }
        if (dialogType.getNegativeRes() != -1) {
            negativeButton.setText(activity.getString(dialogType.getNegativeRes()));
        }
        // regular message typeface when there is no title, light otherwise
        messageView.setTypeface(
                TypefaceUtils.getTypeface(activity,
                        activity.getResources().getString(dialogType.getTitleRes() == -1 ? R.string.typeface_regular : R.string.typeface_light)));
    }

    /**
     * start countdown
     */
    private void startCountdown() {
        // interval emits 0, 1, 2… starting immediately, on the main thread where the views are
        // updated. With timeoutSeconds 30, the ticks show 30 down to 0: 31 values over 30 seconds,
        // then the stream completes. A negative timeoutSeconds stops before the first tick, so the
        // message keeps its static text.
        countdownSubscription =
            // count every second
            Observable.interval(0L, 1L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // change the value to count downwards
                .map(aLong -> timeoutSeconds - aLong)
                // read until we reach 0
                .takeWhile((Predicate<Long>) aLong -> aLong >= 0L)
                // show the counter
                .doOnNext((Consumer<Long>) this::onCountdownTick)
                // subscribe
                .subscribe();
    }

    /**
     * show the remaining seconds in the message
     */
    public void onCountdownTick(Long tick) {
        // nullify check
        if (null != tick) {
            // apply formatting
            String time = new DecimalFormat("00").format(tick);
            // The time is formatted to at least two digits, for example 5 becomes "05" and 120
            // stays "120". The message resource is chosen here from dialogType directly, not from
            // getMessageRes.
            String message = getContext().getString(dialogType == DialogType.AFTER_BOOKING ? R.string.kiosk_mode_after_booking_message : R.string.kiosk_mode_inactivity_message, time);
            // use builder to style different place in one text
            SpannableStringBuilder messageBuilder = new SpannableStringBuilder(message);
            // find where the counter is in the message
            int start = message.indexOf(String.valueOf(time));
            // The span covers the first occurrence of the digits in the message. The formatted
            // time must appear in the message, otherwise start is -1.
            int end = start + String.valueOf(time).length();
            // set bold font
            messageBuilder.setSpan(new CustomTypefaceSpan(TypefaceUtils.getTypeface(activity, R.string.typeface_bold)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // set bold color
            messageBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,
                    R.color.colorAppDark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // show it on the screen
            messageView.setText(messageBuilder);
        }
    }

    /**
     * dismiss dialog and clean needed resources
     */
    @Override
    public void dismiss() {
        // Every close path calls dismiss(), so the countdown is disposed however the dialog ends.
        super.dismiss();
        // check if timer is active
        if (null != countdownSubscription && !countdownSubscription.isDisposed()) {
            // stop timer
            countdownSubscription.dispose();
            // Nulling the field makes a second dismiss skip disposal.
            countdownSubscription = null;
        }
    }

    /**
     * handle positive and negative buttons
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPositive:
                if (null != listener) {
                    listener.onPositive();
                }
                // The listener runs before the dismiss, so the countdown is still active during
                // the callback.
                dismiss();
                break;
            case R.id.btnNegative:
                if (null != listener) {
                    listener.onNegative();
                }
                dismiss();
                break;
        }
    }

    /**
     * on create method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancel the dialog
        setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, so only the two buttons can close it.
        setCancelable(false);
        // load layout
        setContentView(R.layout.user_inactivity_dialog);
        // fill resources
        blurredBackground = (ImageView) findViewById(R.id.ivBlurredScreen);
        titleView = (CustomTextView) findViewById(R.id.tvTitle);
        messageView = (CustomTextView) findViewById(R.id.tvMessage);
        positiveButton = (CustomTextView) findViewById(R.id.btnPositive);
        negativeButton = (CustomTextView) findViewById(R.id.btnNegative);
        // set listeners
        positiveButton.setOnClickListener(this);
        // The views must be bound before updateTexts, blurBackground and startCountdown below,
        // which all use them.
        negativeButton.setOnClickListener(this);
        // fill all texts
        updateTexts();
        // blur background
        blurBackground();
        // start countdown
        startCountdown();
    }

    /**
     * show a blurred, tinted snapshot of the activity content as background
     */
    private void blurBackground() {
        // try to get view bitmap
        Bitmap originalScreenBitmap = PhotoUtils.captureViewBitmap(activity.findViewById(android.R.id.content));
        // If the capture returns null, no blur is applied and the image view keeps its layout
        // content.
        if (null != originalScreenBitmap) {
            // scale down for quicker blur
            Bitmap bitmap = Bitmap.createScaledBitmap(originalScreenBitmap, (int) (originalScreenBitmap.getWidth() / 4f), (int) (originalScreenBitmap.getHeight() / 4f), true);
            // The capture was scaled to a quarter per side before this, so 1080x1920 becomes
            // 270x480 and the blur runs on 1/16 of the pixels. The tint is then drawn over the
            // blurred result.
            bitmap = BitmapBlurHelper.blur(getContext(), bitmap, 10);
            // draw on the blurred bitmap
            Canvas canvas = new Canvas(bitmap);
            // apply screen tint
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.kiosk_dialog_background));
            // set image background
            blurredBackground.setImageBitmap(bitmap);
            // clean
            originalScreenBitmap.recycle();
        }
    }

    /**
     * Four string ids per type, in the order title, message, positive, negative. The message
     * strings take the formatted time as an argument.
     */
    public enum DialogType {
        INACTIVITY(R.string.kiosk_mode_inactivity_title, R.string.kiosk_mode_inactivity_message, R.string.kiosk_mode_inactivity_btn_positive, R.string.kiosk_mode_inactivity_btn_negative),
        AFTER_BOOKING(R.string.kiosk_mode_after_booking_title, R.string.kiosk_mode_after_booking_message, R.string.kiosk_mode_after_booking_btn_positive, R.string.kiosk_mode_after_booking_btn_negative);

        private int titleRes;
        private int messageRes;
        private int positiveRes;
        private int negativeRes;

        DialogType(int titleRes, int messageRes, int positiveRes, int negativeRes) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        public int getMessageRes() {
            return messageRes;
        }

        public int getNegativeRes() {
            return negativeRes;
        }

        public int getPositiveRes() {
            return positiveRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * callback from the dialog to the caller
     */
    public interface UserInactivityListener {
        /**
         * Each callback is invoked before the dialog dismisses itself.
         */
        void onPositive();

        void onNegative();
    }
}
