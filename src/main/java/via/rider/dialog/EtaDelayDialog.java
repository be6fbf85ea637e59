/*
 * Shows a floating dialog with a caller-supplied message, closed by the user through its close
 * icon or its got-it button. Back presses and outside touches cannot cancel it. onCreate inflates
 * the layout and wires both views to the single onClick handler. It then picks the got-it button
 * background from the optional RideSupplier and fills the body text. Every close path goes through
 * dismissSafely, which dismisses only while the owning activity exists, is not finishing, and the
 * dialog is showing.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;

public class EtaDelayDialog extends BaseDialog implements View.OnClickListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(EtaDelayDialog.class);


    /**
     * activity
     */
    private Activity activity;

    /**
     * message text
     */
    private CustomTextView bodyText;

    /**
     * message to user
     */
    private String message;

    /**
     * close icon
     */
    private ImageView closeIcon;

    /**
     * gotItButton
     */

    private CustomButton gotItButton;

    /**
     * Determines the got it button background per the current RideSupplier
     */
    private RideSupplier rideSupplier;

    /**
     * The message is only stored here and applied in onCreate, so it is fixed once the dialog has
     * been created.
     */
    public EtaDelayDialog(@NonNull Activity activity, @NonNull String message) {
        super(activity, R.style.CustomDialogThemeFloating);
        // keep reference in the dialog
        this.activity = activity;
        this.message = message;
    }

    /**
     * Chains to the two-argument constructor first so activity and message are set; when that
     * constructor is used alone, rideSupplier stays null and onCreate keeps the layout's own
     * got-it background.
     */
    public EtaDelayDialog(@NonNull Activity activity, @NonNull String message, @NonNull RideSupplier rideSupplier) {
        this(activity, message);

        this.rideSupplier = rideSupplier;
    }
    /**
     * try to dismiss the dialog safely
     */
    public void dismissSafely() {
        // if activity still exist and dialog still showing
        if (null != activity &&
                !activity.isFinishing() &&
                isShowing()) {
            // Because of the guard above, repeated or late calls (hidden dialog, finishing
            // activity) do nothing instead of dismissing against a closing window.
            dismiss();
        }
    }

    /*
    close on got it button or close icon
    */
    @Override
    public void onClick(View view) {
        // Both clickable views share one branch; any other view id falls through the switch with
        // no action.
        switch (view.getId()) {
            case R.id.btnGotIt:
            case R.id.ivCloseIcon:
                LOGGER.debug("Close BTN was clicked");
                dismissSafely();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eta_delay_dialog);
        // device design
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        // Views are looked up only after setContentView, since before it findViewById has no
        // layout to search.
        closeIcon = findViewById(R.id.ivCloseIcon);
        closeIcon.setOnClickListener(this);

        gotItButton = findViewById(R.id.btnGotIt);
        gotItButton.setOnClickListener(this);

        // Sets provider-based background for got it button
        if (rideSupplier != null) {
            LOGGER.debug("Show ERA dialog for RideSupplier = " + rideSupplier);

            // Only SHARED_TAXI gets its own drawable; every other RideSupplier value takes the
            // default branch.
            switch (rideSupplier) {
                case SHARED_TAXI:
                    // Modify gotItButton background for shared_taxi
                    gotItButton.setBackgroundResource(R.drawable.btn_got_it_shared_taxi);
                    break;
                default:
                    // Modify gotItButton background for via_pass
                    gotItButton.setBackgroundResource(R.drawable.btn_got_it_viapass);
                    break;
            }
        }

        bodyText = findViewById(R.id.tvBody);
        bodyText.setText(message);

        // cancel the dialog
        setCanceledOnTouchOutside(false);
        // With cancelling disabled, back presses and outside touches do nothing, so the cancel
        // listener below runs only if cancel() is called directly.
        setCancelable(false);
        // listen to user's cancel action
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LOGGER.debug("On cancel dialog");
                dismissSafely();
            }
        });
    }

    @Override
    public String toString() {
        // Reads isShowing at call time, so the same instance prints differently before and after
        // it is shown.
        return "EtaDelayDialog{" +
                "mRideSupplier=" + rideSupplier +
                ", mMessageToUser='" + message + '\'' +
                ", isShowing()='" + isShowing() +
                '\'' +
                '}';
    }
}
