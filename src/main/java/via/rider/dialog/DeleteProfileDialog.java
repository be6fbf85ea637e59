/*
 * Asks the user to confirm profile deletion with a close icon, a cancel button and a delete
 * button. Only the delete button reaches the listener, through onConfirm. The close icon, the
 * cancel button and a back-press cancel all pass false to notifyResult, which calls nothing, and
 * the clicks then close the dialog. When the window appears, it also gives accessibility services
 * one spoken summary of the dialog.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.infra.dialog.BaseDialog;
import via.rider.infra.logging.ViaLogger;

public class DeleteProfileDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used for resources, the status bar color and the dismiss guard.
     */
    protected Activity       activity;
    private DeleteProfileListener listener;

    private ImageView closeIcon;
    private View negativeButton;
    private View positiveButton;

    private static final ViaLogger logger = ViaLogger.getLogger(DeleteProfileDialog.class);


    public DeleteProfileDialog(Activity activity, DeleteProfileListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String EOM = activity.getResources().getString(R.string.talkback_divider);
            String message = activity.getResources().getString(R.string.profile_delete_message);
            String cancel = activity.getResources().getString(R.string.cancel);
            String delete = activity.getResources().getString(R.string.delete);
            String txt = "";
            txt += message + EOM;
            txt += cancel + EOM;
            txt += delete + EOM;

            event.getText().add(txt);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteProfileClose:
            case R.id.btnNegative:
                notifyResult(false);
                dismissIfActive();
                break;
            case R.id.btnPositive:
                notifyResult(true);
                dismissIfActive();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_profile_dialog);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        // A back press cancels the dialog and ends here with false, so cancelling never confirms
        // deletion.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyResult(false);
            }
        });
        closeIcon = findViewById(R.id.ivDeleteProfileClose);
        closeIcon.setOnClickListener(this);
        negativeButton = findViewById(R.id.btnNegative);
        positiveButton = findViewById(R.id.btnPositive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    public void dismissIfActive() {
        if ((activity != null) && (!activity.isFinishing()) && (isShowing())) {
            dismiss();
        }
    }

    /**
     * Calls onConfirm only when the result is true and a listener is set; a false result does
     * nothing.
     */
    private void notifyResult(boolean validationResult) {
        if ((listener != null) && (validationResult)){
            listener.onConfirm();
        }
    }

    public interface DeleteProfileListener {
        void onConfirm();
    }

}
