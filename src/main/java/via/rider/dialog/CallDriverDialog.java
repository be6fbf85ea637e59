/*
 * Asks the rider to confirm a call to the driver, styling the button, texts and icons from a
 * DriverCallOption chosen by the ride supplier. onCreate finds the views and then calls bindViews.
 * Tapping the call button goes through placeCall and closes the dialog, while the close icon or a
 * cancel reports a null phone to the CallDriverListener. For a SHARED_TAXI supplier no number is
 * passed on; a PoiDisplayConfiguration event is posted to the application event bus instead.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.components.proposal.DriverCallOption;
import via.rider.eventbus.event.PoiDisplayConfiguration;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.RippleUtils;

public class CallDriverDialog extends BaseDialog implements View.OnClickListener {

    protected static final ViaLogger logger = ViaLogger.getLogger(CallDriverDialog.class);

    protected LinearLayout container;
    protected RideSupplier supplier;
    protected Activity activity;
    protected String phoneNumber;

    protected CustomTextView callText;
    protected CustomTextView messageText;
    protected ImageView driverImage;
    protected ImageView closeIcon;
    protected ImageView phoneIcon;

    private CallDriverListener listener;

    public CallDriverDialog(Activity activity, String phoneNumber, RideSupplier supplier,
                            CallDriverListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.supplier = supplier;
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    /**
     * Must run after onCreate has assigned container, callText and phoneIcon; until then those
     * fields are null. It finds messageText and driverImage itself.
     */
    public void bindViews() {
        messageText = findViewById(R.id.tvCallDriverMessage);
        driverImage = findViewById(R.id.ivDriver);

        DriverCallOption option = DriverCallOption.forType(this.supplier);
        // The ripple combines white with the option's background color.
        container.setBackground(RippleUtils.getRippleDrawable(getContext(), R.color.white,
                option.getBackgroundColor()));
        callText.setText(option.getPositiveText());
        messageText.setText(option.getConfirmationText());
        driverImage.setImageResource(option.getIcon());
        phoneIcon.setImageResource(option.getPhoneIcon());
        callText.setTextColor(ContextCompat.getColor(activity, option.getTextColor()));
    }

    /**
     * Only a non-empty number reaches the listener. A null or empty one is just logged, though
     * onClick still dismisses the dialog.
     */
    public void placeCall() {
        if (supplier == RideSupplier.SHARED_TAXI) {
            ViaRiderApplication.getInstance().getEventBus().post(new PoiDisplayConfiguration());
        } else {
            if (!TextUtils.isEmpty(phoneNumber)) {
                notifyListener(phoneNumber);

            } else {
                logger.debug("mRideSupplier = " + supplier + "; mPhoneNumber = " + phoneNumber);
            }
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        // On a window state change the spoken text is built as confirmation, divider, call button
        // text, divider, close text, divider. Returning true makes this text stand in for the
        // default population.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            final String talkbackDivider = activity.getResources().getString(R.string.talkback_divider);
            String talkBackText = "" + activity.getResources().getString(R.string.call_driver_confirmation);
            talkBackText = talkBackText + talkbackDivider
                    + activity.getResources().getString(R.string.call_driver_positive);
            talkBackText = talkBackText + talkbackDivider
                    + activity.getResources().getString(R.string.button_close);
            talkBackText = talkBackText + talkbackDivider;

            event.getText().add(talkBackText);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_driver_positive_ll:
                placeCall();
                // Dismisses whether or not placeCall notified the listener.
                dismissIfShowing();
                break;

            case R.id.ivCallDriverClose:
                notifyListener(null);
                dismissIfShowing();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_driver_dialog);

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }

        // A back press or an outside tap reports a null phone, the same as the close icon.
        setOnCancelListener(dialogInterface -> notifyListener(null));

        container = findViewById(R.id.call_driver_positive_ll);
        container.setOnClickListener(this);

        closeIcon = findViewById(R.id.ivCallDriverClose);
        closeIcon.setOnClickListener(this);

        phoneIcon = findViewById(R.id.ivPhone);
        callText = findViewById(R.id.tvCall);
        bindViews();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Skips dismiss when the activity is null or finishing, or when the dialog is not showing.
     */
    public void dismissIfShowing() {
        if (activity != null && !activity.isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Does nothing when no listener was given.
     */
    private void notifyListener(String phone) {
        if (listener != null) {
            listener.onCallRequested(phone);
        }
    }

    public interface CallDriverListener {
        /**
         * Indicate which type of phone call the driver dialog click was about.
         *
         * @param phone if <code>null</code> then the user requested to close the dialog.
         *              If the phone number is not <code>null</code> then the user selected driver call and the
         *              parameter holds the driver number.
         */
        void onCallRequested(@Nullable String phone);
    }


}
