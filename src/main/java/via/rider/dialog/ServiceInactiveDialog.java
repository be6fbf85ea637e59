/*
 * Shows a floating dialog with optional header and body text, a close icon and a got-it button. It
 * reports closing to a MapActivity.Callback at most once per call to show. The closedNotified flag
 * is shared by the click handler, the cancel listener and the dismiss listener: whichever runs
 * first sets it and calls onClosed, and the others see it set and skip. show clears the flag, so a
 * reused instance reports again. For accessibility, the window-state event gets one spoken string
 * built from the texts and button labels.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.activities.MapActivity;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;

public class ServiceInactiveDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Activity
     */
    private Activity activity;

    /**
     * Listener
     */
    private MapActivity.Callback listener;

    /**
     * Got it button
     */
    private CustomButton gotItButton;

    /**
     * Header text
     */
    private CustomTextView headerText;

    /**
     * Body text
     */
    private CustomTextView bodyText;
    /**
     * close icon
     */
    private ImageView closeIcon;

    /**
     * body
     */
    private String body;

    /**
     * header
     */
    private String header;

    /**
     * whether the close callback was already delivered
     */
    private boolean closedNotified;

    /**
     * Constuctor
     *
     * @param activity activity
     */
    public ServiceInactiveDialog(Activity activity, MapActivity.Callback listener, @Nullable String header, @Nullable String body) {
        // Header and body may be null; they feed both the text views in onCreate and the
        // accessibility string.
        super(activity, R.style.CustomDialogThemeFloating);
        this.activity = activity;
        this.listener = listener;
        this.header = header;
        this.body = body;
    }

    /**
     * dispatch to add content description for accessibility
     *
     * @param event accessibility event
     *
     * @return true if the event text was added
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        // only process if this is a window popup event
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // content description holder
            String contentDecription = "";
            // divider string
            String ttsDivider = activity.getResources().getString(R.string.talkback_divider);
            // add title text if we have not empty
            if (!TextUtils.isEmpty(header)) {
                // Null or empty header and body are skipped. For example, header "A" with a null
                // body yields "A", divider, got-it label, divider, second label, divider.
                contentDecription += header;
                contentDecription += ttsDivider;
            }
            if (!TextUtils.isEmpty(body)) {
                contentDecription += body;
                contentDecription += ttsDivider;
            }
            // add button labels
            contentDecription += activity.getResources().getString(R.string.got_it);
            contentDecription += ttsDivider;
            contentDecription += activity.getResources().getString(R.string.call_driver_positive);
            contentDecription += ttsDivider;
            // add message to event
            event.getText().add(contentDecription);
            // Returning true without calling super means this string replaces the text the default
            // implementation would collect for this event type.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Whichever of this branch and the dismiss listener reaches the flag first calls onClosed;
        // the other sees closedNotified set and skips, so one close yields one callback.
        switch (view.getId()) {
            case R.id.btnGotIt:
            case R.id.ivInactiveClose:
                dismiss();
                if (null != listener && !closedNotified) {
                    closedNotified = true;
                    listener.onClosed();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airport_service_inactive_dialog);
        // An outside touch cancels the dialog, and a cancel also dismisses it. Both the cancel and
        // dismiss listeners can therefore run, and the shared flag lets only the first notify.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != listener && !closedNotified) {
                    closedNotified = true;
                    listener.onClosed();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != listener && !closedNotified) {
                    closedNotified = true;
                    listener.onClosed();
                }
            }
        });
        // device design
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }

        closeIcon = findViewById(R.id.ivInactiveClose);
        closeIcon.setOnClickListener(this);
        gotItButton = findViewById(R.id.btnGotIt);
        gotItButton.setOnClickListener(this);
        // Texts are set only when both header and body are non-null. If either is missing, the
        // layout's own texts stay, while the accessibility string still includes whichever one is
        // non-empty.
        if(null != header && null != body) {
            headerText = findViewById(R.id.txtServiceInactiveHeader);
            headerText.setText(header);
            bodyText = findViewById(R.id.txtServiceInactiveBody);
            bodyText.setText(body);
        }
    }

    @Override
    public void show() {
        // The flag is reset before super.show. Without the reset, a dialog shown again after a
        // close would never call onClosed a second time.
        closedNotified = false;
        super.show();
    }
}
