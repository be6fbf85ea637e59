/*
 * Shows a non-cancelable floating message built from a TitleBlock's header, title and subtitle,
 * with a "got it" button and a close icon. Both controls, and any cancel, run onGotIt, which hides
 * the progress bar and calls the listener's onConfirmed. onGotIt never dismisses, so the dialog
 * closes only through dismissIfActive or another dismiss call.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.payment3.TitleBlock;
import via.rider.infra.dialog.BaseDialog;

public class GotItDialog extends BaseDialog implements View.OnClickListener {
    private GotItListener listener;
    private Activity activity;
    /**
     * May be null; its empty fields leave the layout's own text in place.
     */
    private TitleBlock content;

    private CustomTextView messageHeader;
    private CustomTextView messageTitle;
    private CustomTextView messageSubtitle;

    private CustomButton gotItButton;
    private ImageView closeIcon;

    private ProgressBar progressBar;

    public GotItDialog(Activity activity, TitleBlock content, GotItListener listener) {
        super(activity, R.style.CustomDialogThemeFloating);
        this.activity     = activity;
        this.listener     = listener;
        this.content      = content;
    }

    @Override
    public void onClick(View view) {
        // The button and the close icon are treated the same; other ids are ignored.
        switch (view.getId()){
            case R.id.btnGotIt:
            case R.id.ivCloseIcon:
                onGotIt();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viapass_dialog_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        // Because of setCancelable(false), back presses and outside touches no longer cancel, so
        // this listener fires only on a direct cancel() call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onGotIt();
            }
        });

        messageHeader = (CustomTextView) findViewById(R.id.tvMessageHeader);
        messageTitle = (CustomTextView) findViewById(R.id.tvMessageTitle);
        messageSubtitle = (CustomTextView) findViewById(R.id.tvMessageSubtitle);

        // Each field is written only when non-empty, so a missing header, title or subtitle keeps
        // the text from viapass_dialog_layout.
        if (content != null) {
            if (!TextUtils.isEmpty(content.getHeader())) {
                messageHeader.setText(content.getHeader());
            }
            if (!TextUtils.isEmpty(content.getTitle())) {
                messageTitle.setText(content.getTitle());
            }
            if (!TextUtils.isEmpty(content.getSubtitle())) {
                messageSubtitle.setText(content.getSubtitle());
            }
        }

        // Letter spacing is in ems and the setter exists only from API 21; 0.05 adds a twentieth
        // of the text size between characters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            messageSubtitle.setLetterSpacing(0.05f);
        }

        // Must be found here, because onGotIt reads it whenever a listener is set.
        progressBar = (ProgressBar) findViewById(R.id.progress_in_dialog);
        closeIcon = (ImageView) findViewById(R.id.ivCloseIcon);
        closeIcon.setOnClickListener(this);
        gotItButton = (CustomButton) findViewById(R.id.btnGotIt);
        gotItButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With a null listener, nothing happens, not even hiding the progress bar.
     */
    private void onGotIt() {
        if (listener != null) {
            progressBar.setVisibility(View.GONE);
            listener.onConfirmed();
        }
    }

    /**
     * Dismisses only while the activity exists, is not finishing and the dialog is showing;
     * otherwise the call does nothing.
     */
    public void dismissIfActive() {
        if ((activity != null) && (!activity.isFinishing()) && (isShowing())) {
            dismiss();
        }
    }

    public interface GotItListener {
        void onConfirmed();
    }
}
