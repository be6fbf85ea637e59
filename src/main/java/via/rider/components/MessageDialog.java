/*
 * Builds a dialog with an optional title, an optional message and one or two buttons. The chained
 * setters only store values; onCreate, which runs on the first show, inflates the layout and
 * copies them into the views once, so they must be set before showing. A button click dismisses
 * the dialog and then calls the matching listener, and added dismiss listeners run after
 * dismissal. For TalkBack, the window-state event announces title, message and button texts as one
 * string.
 */
package via.rider.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import pickup.carts.R;

import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;

/**
 * this dialog supports TalkBack
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(MessageDialog.class);
    /**
     * Either listener may be null, in which case a click only dismisses.
     */
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private CustomButton negativeButton, positiveButton;

    private String positiveText = null, negativeText = null;

    private String title = null, message = null;

    private CustomTextView titleView, messageView;
    /**
     * False by default, so back presses do not cancel the dialog unless setCancelable2(true) is
     * called before it is created.
     */
    private boolean cancelable = false;
    private boolean messageSelectable;

    /**
     * Run in order after each dismiss and then cleared, so each listener fires at most once even
     * if the dialog is shown and dismissed again.
     */
    private ArrayList<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    private Activity activity;

    private View buttonsDelimiter;

    public MessageDialog(@NonNull final Activity activity) {
        super(activity, R.style.CustomDialogThemeFloating);

        this.activity = activity;
    }

    private void updateViews() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextIsSelectable(messageSelectable);
        }

        negativeButton.setOnClickListener(this);
        // Empty negative text hides the negative button together with the delimiter, leaving only
        // the positive button.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            buttonsDelimiter.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            buttonsDelimiter.setVisibility(View.VISIBLE);
        }


        positiveButton.setOnClickListener(this);
        // The positive button is always visible; without text it keeps the label from the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
    }

    @NonNull
    public MessageDialog setCancelable2(final boolean cancelable) {
        this.cancelable = cancelable;

        return this;
    }

    @NonNull
    public MessageDialog setPositiveButton(@NonNull final String text, @Nullable final DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            listener.onDismiss(this);
        }

        dismissListeners.clear();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {

        // Returns true without calling super, so the event carries only this combined string; e.g.
        // title "Done", no message and positive "OK" yield "Done", divider, "OK", divider.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            final String DIVIDER = activity.getResources().getString(R.string.talkback_divider);

            String accessibleText = "";
            if (!TextUtils.isEmpty(title)) {
                accessibleText += title;
                accessibleText += DIVIDER;
            }
            if (!TextUtils.isEmpty(message)) {
                accessibleText += message;
                accessibleText += DIVIDER;
            }
            if (!TextUtils.isEmpty(negativeText)) {
                accessibleText += negativeText;
                accessibleText += DIVIDER;
            }
            if (!TextUtils.isEmpty(positiveText)) {
                accessibleText += positiveText;
                accessibleText += DIVIDER;
            }

            event.getText().add(accessibleText);

            return true;
        } else {
            return super.dispatchPopulateAccessibilityEvent(event);
        }
    }

    @NonNull
    public MessageDialog setNegativeButton(@NonNull final String text, @Nullable final DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;

        return this;
    }

    @NonNull
    public MessageDialog setTitle(@Nullable final String title) {
        this.title = title;

        return this;
    }

    @NonNull
    public MessageDialog setMessage(@NonNull final String message) {
        this.message = message;

        return this;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                // Dismissal happens before the listener call; if the activity is finishing the
                // dialog is not dismissed, but the listener is still called.
                dismissSafely();
                if (positiveListener != null) {
                    positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }

                break;

            case R.id.btnNegative:
                dismissSafely();
                if (negativeListener != null) {
                    negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Touches outside never cancel the dialog, whatever the cancelable flag says; the flag
        // only governs the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);

        setContentView(R.layout.custom_dialog);

        // Setting the status bar color needs API 21, so older versions keep the theme color.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            final int statusColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            window.setStatusBarColor(statusColor);

        }

        titleView = findViewById(R.id.tvDialogTitle);
        messageView = findViewById(R.id.tvDialogMessage);
        positiveButton = findViewById(R.id.btnPositive);
        negativeButton = findViewById(R.id.btnNegative);

        buttonsDelimiter = findViewById(R.id.dialogButtonsDelimiter);

        updateViews();

    }

    public MessageDialog showSafely() {
        // The dialog is returned whether or not it was shown, so calls can be chained.
        if (!activity.isFinishing()) {
            show();
        }

        return this;
    }

    public void dismissSafely() {
        // Dismisses only while the activity is alive and the dialog is showing, so repeated calls
        // or calls after the activity ends do nothing.
        if (activity != null && !activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void addOnDismissListener(@NonNull DialogInterface.OnDismissListener listener) {
        dismissListeners.add(listener);
    }
}
