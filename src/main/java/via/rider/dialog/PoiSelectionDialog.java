/*
 * Base for point-of-interest popups that share one layout. onCreate inflates the layout, looks up
 * every view into protected fields, wires the close, action and cancel handlers, and only then
 * calls setupContent so subclasses can fill the views. Subclasses set the protected listener. When
 * the listener is null, clicks still close the dialog but report nothing.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.infra.dialog.BaseDialog;

public abstract class PoiSelectionDialog extends BaseDialog {

    protected PoiSelectionListener listener;

    protected AppCompatImageView typeIcon;
    protected AppCompatImageView backgroundImage;
    protected CustomTextView lineIdText;
    protected View separator;
    protected CustomTextView dialogTitleText;
    protected CustomTextView descriptionText;
    protected View poiDivider;
    protected CustomTextView poiIdText;
    protected ImageView closeButton;
    protected CustomButton actionButton;
    protected CustomTextView linkText;

    public PoiSelectionDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * Close reports onDismissed before dismissing. The action button dismisses first and then
     * calls onPrimaryAction, so the primary action runs after the dialog starts closing. A cancel,
     * such as a back press, also reports onDismissed. dismiss does not fire the cancel listener,
     * so close never reports twice.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onDismissed();
            }
            dismissIfShowing();
        });

        actionButton.setOnClickListener(v -> {
            dismissIfShowing();
            if (this.listener != null) {
                this.listener.onPrimaryAction();
            }
        });

        this.setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onDismissed();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_poi_selection);

        this.typeIcon = findViewById(R.id.ivPoiType);
        this.backgroundImage = findViewById(R.id.ivPoiBg);
        this.lineIdText = findViewById(R.id.tvLineId);
        this.separator = findViewById(R.id.ivSeparator);
        this.dialogTitleText = findViewById(R.id.tvPoiDialogTitle);
        this.descriptionText = findViewById(R.id.tvPoiDescription);
        this.poiDivider = findViewById(R.id.poiPopupDivider);
        this.poiIdText = findViewById(R.id.tvPoiId);
        this.closeButton = findViewById(R.id.ivPoiPopupClose);
        this.actionButton = findViewById(R.id.btnPoiAction);
        this.linkText = findViewById(R.id.tvPoiLink);

        // Order matters: both calls use the view fields found above, and a field left null would
        // throw.
        this.bindListeners();
        this.setupContent();
    }

    abstract public void setupContent();

    /**
     * Uses mActivity from BaseDialog and skips dismissing when that activity is finishing or the
     * dialog is hidden.
     */
    public void dismissIfShowing() {
        if (mActivity != null &&
                !mActivity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public interface PoiSelectionListener {
        void onPrimaryAction();

        void onDismissed();
    }
}
