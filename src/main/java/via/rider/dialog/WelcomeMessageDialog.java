/*
 * Shows a welcome message with a got-it button and calls the optional listener's onGotIt when the
 * dialog closes, whether through the button or by cancelling. The constructor wraps the message
 * for right-to-left display when RtlUtils reports RTL is enabled, and onCreate places the
 * resulting text in the message view.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.MessageDialog;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.RtlUtils;

public class WelcomeMessageDialog extends MessageDialog implements View.OnClickListener {

    static {
        ViaLogger.getLogger(WelcomeMessageDialog.class);
    }

    /**
     * welcome message text
     */
    private CustomTextView messageView;
    /**
     * got it button
     */
    private CustomButton gotItButton;
    /**
     * message to user
     */
    private String message;
    /**
     * dialog listener
     */
    private OnGotItListener listener;

    /**
     * Default constructor
     */
    public WelcomeMessageDialog(@NonNull Activity activity, @NonNull String message, @Nullable OnGotItListener listener) {
        super(activity);
        this.message = message;
        this.listener = listener;
        // The RTL check runs once at construction, so the wrapping reflects the setting at that
        // moment, not when the dialog is shown.
        if (RtlUtils.isRtlEnabled(activity)) {
            this.message = RtlUtils.wrapInRtl(this.message);
        }
    }

    /**
     * on click interface
     *
     * @param view whick view been clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog is dismissed before the callback, so the listener runs with the dialog
            // already closing.
            case R.id.btnWelcomeGotIt: {
                dismiss();
                if (null != listener) {
                    listener.onGotIt();
                }
            }
            break;
        }
    }

    /**
     * on create method
     *
     * @param savedInstanceState bundle state from android activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set up layout
        setCanceledOnTouchOutside(false);
        // Back presses cancel but outside touches do not. The cancel listener ends the same way as
        // the button, so both paths give the listener one onGotIt.
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
                if (null != listener) {
                    listener.onGotIt();
                }
            }
        });
        // The content view is set after the listeners but before any findViewById call, which
        // needs the inflated layout.
        setContentView(R.layout.welcome_message_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        messageView = findViewById(R.id.tvWelcomeMessage);
        messageView.setText(message);
        gotItButton = findViewById(R.id.btnWelcomeGotIt);
        gotItButton.setOnClickListener(this);
    }

    /**
     * interface for dialog listener
     */
    public interface OnGotItListener {
        /**
         * on got it event
         */
        void onGotIt();
    }
}
