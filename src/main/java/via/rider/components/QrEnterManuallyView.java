/*
 * Lets the user type a QR code value instead of scanning it. The QR manual input setting in the
 * rider configuration picks the layout: a fixed-length InputCodeView for FIXED, which is also the
 * fallback when the setting can't be read, or a free-text field with a Done button for CUSTOM. Any
 * other mode hides both. Either path hands the code to the same ScanResultListener type that
 * QrScanView uses. The host then calls showScanResult, which either plays a success animation
 * before running its callback, or shows the inputs again and clears them, with or without a
 * failure alert.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import pickup.carts.R;

import via.rider.components.verification.InputCodeView;
import via.rider.frontend.account.ConfigMode;
import via.rider.infra.utils.ObjectUtils;
import via.rider.callbacks.SimpleCallback;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.AlertDialogs;

public class QrEnterManuallyView extends LinearLayout implements InputCodeView.CodeEnteredListener {

    /**
     * Shared by both entry paths; while it is null, a Done click and a completed fixed-length code
     * are both ignored and the typed text is kept.
     */
    private QrScanView.ScanResultListener resultListener;

    private TextView titleView;
    private ImageView backButton;
    private View inputCodeLayout;
    private ViewGroup customInputLayout;
    private InputCodeView inputCodeView;
    private TextView customCodeInput;
    private View doneButton;
    private View scanResultView;
    private LottieAnimationView scanResultAnimation;

    public QrEnterManuallyView(Context context) {
        super(context);
        init();
    }

    public QrEnterManuallyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QrEnterManuallyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every child lookup must finish before resetState runs at the end, because resetState touches
     * the layouts, the result view, the text field and the code view.
     */
    private void init() {
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.view_qr_scan_enter_manually, this);

        findViewById(R.id.rlInstructions).setBackgroundResource(R.color.primaryPickupColor);

        titleView = findViewById(R.id.tvDialogTitle);
        backButton = findViewById(R.id.ivBack);
        inputCodeLayout = findViewById(R.id.llInputCode);
        customInputLayout = findViewById(R.id.llInputCodeCustom);
        inputCodeView = findViewById(R.id.inputCodeView);
        // Registers this view so that InputCodeView reports each change through onCodeEntered.
        inputCodeView.setCodeEnteredListener(this);
        inputCodeView.clearCode2();
        inputCodeView.setEnabled(true);
        scanResultView = findViewById(R.id.clScanResult);
        scanResultAnimation = findViewById(R.id.lottieScanResult);
        doneButton = findViewById(R.id.btnDone);
        customCodeInput = findViewById(R.id.tvCustomQRCode);
        // The watcher keeps the Done button's enabled state in step with the custom text field;
        // the click listener below relies on this to avoid sending blank input.
        customCodeInput.addTextChangedListener(getCustomQRCodeWatcher());
        doneButton.setOnClickListener(getDoneClickListener());
        resetState();
    }

    private TextWatcher getCustomQRCodeWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trims before checking, so a field holding only spaces, such as "   ", leaves
                // Done disabled, while " 12 " enables it.
                if (charSequence.toString().trim().length() == 0) {
                    doneButton.setEnabled(false);
                } else {
                    doneButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    private OnClickListener getDoneClickListener() {
        return v -> {
            if (resultListener != null) {
                // The untrimmed text is sent, so surrounding spaces reach the listener as typed.
                String qrCode = customCodeInput.getText().toString();
                if (!TextUtils.isEmpty(qrCode)) {
                    resultListener.onQrCodeDetected(qrCode);
                    // Clearing the field fires the watcher with empty text, which disables Done
                    // again until the user types.
                    customCodeInput.setText("");
                }
            }
        };
    }


    /**
     * The given visibility is applied only to the layout that matches the config mode, and the
     * other gets GONE. For example, FIXED with VISIBLE shows the code cells and hides the custom
     * field. Under DISABLED, both stay GONE whatever is passed.
     */
    private void setInputCodeLayoutVisibility(int visibility) {
        ConfigMode qrManualInputConfig = getQRManualInput();
        inputCodeLayout.setVisibility(ConfigMode.FIXED.equals(qrManualInputConfig) ? visibility : GONE);
        customInputLayout.setVisibility(ConfigMode.CUSTOM.equals(qrManualInputConfig) ? visibility : GONE);
    }

    private boolean isQrServerValidationEnabled() {
        // Boolean.FALSE is the fallback handed to resolveOrElse, so the alert path in
        // showScanResult is the one taken when the configuration can't be resolved.
        return ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(getContext())
                .getAppConfigurationMap().isQRServerValidation(), Boolean.FALSE);
    }

    /**
     * FIXED is the fallback given to resolveOrElse, so the fixed-length code cells show when the
     * configuration can't be resolved.
     */
    private ConfigMode getQRManualInput() {
        return ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(getContext())
                .getAppConfigurationMap().getQRManualInput(), ConfigMode.FIXED);
    }

    /**
     * Returns to a blank input state: the layout for the current mode is shown, the result
     * animation view is hidden, and both the text field and the code cells are emptied.
     */
    public void resetState() {
        setInputCodeLayoutVisibility(VISIBLE);
        scanResultView.setVisibility(GONE);
        customCodeInput.setText("");
        inputCodeView.clearCodeViews(true);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setQRVerificationCode(int verificationCodeLength) {
        if (inputCodeView != null) {
            String verificationCodeStr = String.valueOf(verificationCodeLength);
            if (!TextUtils.isEmpty(verificationCodeStr)) {
                inputCodeView.setCodeLength(verificationCodeStr.length());
            }
        }
    }

    public void setQrScanResultListener(QrScanView.ScanResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onCodeEntered(String code, boolean isFullyCompleted) {
        // Partial input is ignored. Only once every cell is filled is the full code read back from
        // the view, rather than taken from the code argument, and passed on. The cells are then
        // cleared so the next attempt starts empty.
        if (isFullyCompleted && resultListener != null) {
            String fullCode = inputCodeView.getCode();
            resultListener.onQrCodeDetected(fullCode);
            inputCodeView.clearCodeViews(true);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * On success, the input layouts are hidden, and the callback runs only when the success
     * animation ends or is cancelled. On failure, the inputs are shown again and the callback runs
     * at once, without waiting for any alert the user may still be looking at.
     */
    public void showScanResult(boolean isSuccessful, Activity activity, SimpleCallback callback, boolean isWrongQrCodeType) {
        inputCodeView.setEnabled(isSuccessful);
        if (isSuccessful) {
            scanResultView.setVisibility(VISIBLE);
            setInputCodeLayoutVisibility(GONE);
            scanResultAnimation.setAnimation("qr_code_manual_success.json");
            // Drops listeners left by an earlier call, so only this call's callback runs for this
            // animation.
            scanResultAnimation.removeAllAnimatorListeners();
            scanResultAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.onDone();
                    }
                    // Each listener removes itself after it fires, so a later cancel of the same
                    // animation does not run the callback a second time.
                    scanResultAnimation.removeAllAnimatorListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (callback != null) {
                        callback.onDone();
                    }
                    scanResultAnimation.removeAllAnimatorListeners();
                }
            });
            scanResultAnimation.playAnimation();
        } else {
            scanResultView.setVisibility(GONE);
            // Stops a success animation that may still be running, before the inputs are shown
            // again.
            scanResultAnimation.cancelAnimation();
            setInputCodeLayoutVisibility(VISIBLE);

            // When server validation is on or the code was of the wrong type, the inputs are
            // cleared at once with no alert. Otherwise a generic failure alert is shown, and the
            // inputs are cleared only when its button is pressed.
            if (isQrServerValidationEnabled() || isWrongQrCodeType) {
                inputCodeView.clearCode2();
                customCodeInput.setText("");
            } else {
                String message = activity.getString(R.string.qr_scan_fail);
                AlertDialogs.showMessageAlert(activity, message,
                        (dialog, which) -> {
                            inputCodeView.clearCode2();
                            customCodeInput.setText("");
                        });
            }

            if (callback != null) {
                callback.onDone();
            }
        }
    }

}
