/*
 * Shows a camera preview that scans for QR codes and switches among three screens: scanning, with
 * a progress animation; a permission-required screen, when the camera permission is missing; and a
 * success or failure result. CameraController reports a detected code through onQrCodeDetected,
 * which stops the camera and forwards the value to the ScanResultListener. The host then answers
 * with showResult, whose animation end or cancel runs the host's callback. updateState rebuilds
 * the scanning or permission screen from the current permission. It runs when the view becomes
 * visible, when polling sees the permission change, and after a runtime permission request
 * returns.
 */
package via.rider.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.otaliastudios.cameraview.CameraView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import pickup.carts.R;

import via.rider.frontend.account.ConfigMode;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.callbacks.SimpleCallback;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.util.PermissionUtils;
import via.rider.util.CameraController;

public class QrScanView extends ConstraintLayout implements CameraController.ScanCallback {
    private static final ViaLogger LOG = ViaLogger.getLogger(QrScanView.class);

    /**
     * Receives the raw decoded value, both from this view's camera and from QrEnterManuallyView.
     */
    public interface ScanResultListener {
        void onQrCodeDetected(String qrCodeVal);
    }

    private ScanResultListener resultListener;

    private LottieAnimationView scanResultAnimation;
    private LottieAnimationView progressAnimation;
    private TextView scanResultText;
    private TextView titleView;
    private Button tryAgainButton;
    private Button contactSupportButton;
    private Button enterManuallyButton;
    private View resultIndicator;
    private View scanResultBg;
    private CameraView cameraView;

    /**
     * Built with this view as its ScanCallback, so detections come back through onQrCodeDetected.
     */
    private CameraController cameraHelper;
    private ImageView closeButton;

    /**
     * Holds the running permission poll, if any, so that starting a new poll or removing a child
     * view can dispose it.
     */
    private Disposable scanSubscription;
    /**
     * Last permission state seen by the poll, which compares against it to refresh the screen only
     * when the permission actually flips.
     */
    private boolean permissionGranted;

    public QrScanView(Context context) {
        super(context);
        initViews();
    }

    public QrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_qr_scan, this);

        LOG.debug("init was called");
        // Bottom padding comes from a dimension resource, so the buttons keep a fixed gap from the
        // bottom edge.
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.qr_view_bottom_padding));

        setBackgroundResource(R.color.primaryPickupColor);

        titleView = findViewById(R.id.tvDialogTitle);
        scanResultText = findViewById(R.id.tvScanResult);
        scanResultAnimation = findViewById(R.id.lottieScanResult);
        scanResultBg = findViewById(R.id.qrScanResultBg);
        tryAgainButton = findViewById(R.id.btnScanTryAgain);
        contactSupportButton = findViewById(R.id.btnContactSupport);
        enterManuallyButton = findViewById(R.id.btnEnterManually);
        progressAnimation = findViewById(R.id.lottieProgressBar);
        cameraView = findViewById(R.id.cameraView);
        resultIndicator = findViewById(R.id.qrResultIndicator);
        closeButton = findViewById(R.id.ivClose);

        cameraHelper = new CameraController(this);
    }

    private boolean hasCameraPermission() {
        return PermissionUtils.hasPermissions(getContext(), PermissionUtils.cameraPermissions);
    }

    // Checks the camera permission once a second, 30 times, and refreshes the state when it changes
    private void startPermissionPolling() {
        // Disposes any earlier poll so that only one runs at a time.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        // Takes a fresh baseline before polling, so only a change made after this point, for
        // instance in the settings screen, triggers updateState.
        permissionGranted = hasCameraPermission();
        scanSubscription = Observable.intervalRange(0L, 30L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (permissionGranted != hasCameraPermission()) {
                        permissionGranted = hasCameraPermission();
                        updateState(false);
                    }
                });
    }

    private ConfigMode getQRManualInput() {
        return ObjectUtils.resolveOrElse(() -> RiderConfigurationRepository.getInstance(getContext())
                .getAppConfigurationMap().getQRManualInput(), ConfigMode.FIXED);
    }

    private void setEnterManuallyButtonVisibility(int visibility) {
        // The DISABLED config mode overrides any requested visibility and keeps the manual entry
        // button hidden. FIXED is the fallback when the mode can't be read, and it lets the button
        // show.
        if (ConfigMode.DISABLED.equals(getQRManualInput())) {
            visibility = GONE;
        }
        this.enterManuallyButton.setVisibility(visibility);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean visible) {
        super.onVisibilityAggregated(visible);
        LOG.debug("onVisibilityAggregated is called");
        if (visible) {
            permissionGranted = hasCameraPermission();
            updateState(false);
            if (permissionGranted) {
                LOG.debug("onVisibilityAggregated: isVisible and isCameraPermissionGranted are true");
                // Binds the camera to the host's lifecycle, which needs the context to be a
                // LifecycleOwner; any other context type throws ClassCastException here. It is
                // skipped when permission is missing, so the camera is never started without it.
                cameraView.setLifecycleOwner((LifecycleOwner)getContext());
            }
        }
    }

    /**
     * Enabling only re-enables the camera view; scanning itself restarts only through updateState.
     * Disabling also covers the preview with the result background and stops scanning.
     */
    public void setCameraEnabled(boolean enabled) {
        cameraView.setEnabled(enabled);
        if (!enabled) {
            scanResultBg.setVisibility(VISIBLE);
            cameraHelper.stopScanning(cameraView);
        }
    }

    public void setEnterQRCodeManuallyClickListener(OnClickListener listener) {
        enterManuallyButton.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnTryAgainClickListener(OnClickListener listener) {
        tryAgainButton.setOnClickListener(listener);
    }

    public void setQRScanContactSupportClickListener(OnClickListener listener) {
        contactSupportButton.setOnClickListener(listener);
    }

    public void setQrScanResultListener(ScanResultListener listener) {
        this.resultListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The progress animation is always hidden, and the result background and indicator are always
     * shown first. A wrong code type instead goes back through updateState with a permission
     * prompt allowed. On a scan failure, the camera stays stopped until the user retries.
     */
    public void showResult(boolean isSuccessful, SimpleCallback callback, boolean isWrongQrCodeType) {
        progressAnimation.setVisibility(GONE);
        scanResultBg.setVisibility(VISIBLE);
        resultIndicator.setVisibility(VISIBLE);

        if (isSuccessful) {
            scanResultAnimation.setAnimation("lottie_scan_success.json");
            scanResultText.setText(R.string.qr_scan_success);
            tryAgainButton.setVisibility(GONE);
            // The manual entry button is hidden after a successful scan and after a scan failure.
            // On the failure screen, the try again and contact support buttons take its place.
            setEnterManuallyButtonVisibility(GONE);
            contactSupportButton.setVisibility(GONE);
            resultIndicator.setBackgroundColor(getResources().getColor(R.color.qr_result_success));
        } else {
            if (isWrongQrCodeType) {
                // With permission granted, this goes straight back to the scanning screen and
                // hides the result background and indicator that were just shown. Without
                // permission, it starts the permission flow.
                updateState(true);
            } else {
                scanResultAnimation.setAnimation("lottie_scan_fail.json");
                scanResultText.setText(R.string.qr_scan_fail);
                tryAgainButton.setVisibility(VISIBLE);
                tryAgainButton.setText(R.string.try_again);
                contactSupportButton.setVisibility(VISIBLE);
                setEnterManuallyButtonVisibility(GONE);
                resultIndicator.setBackgroundColor(getResources().getColor(R.color.qr_result_failure));
                cameraView.setEnabled(false);
                cameraHelper.stopScanning(cameraView);
            }
        }

        // Clears listeners from earlier results so that only this call's callback runs. The
        // listener removes itself once it fires, so a later cancelAnimation in updateState does
        // not run the callback again.
        scanResultAnimation.removeAllAnimatorListeners();
        scanResultAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onDone();
                }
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
    }

    @Override
    public void onQrCodeDetected(String qrCodeVal) {
        // With no listener set, the detection is ignored and scanning continues. Otherwise the
        // camera is disabled and stopped before forwarding, so the same code is not reported again
        // while the host handles it.
        if (resultListener != null) {
            cameraView.setEnabled(false);
            cameraHelper.stopScanning(cameraView);
            progressAnimation.setVisibility(GONE);
            resultListener.onQrCodeDetected(qrCodeVal);
        }
    }

    /**
     * Clears any previous result first, then builds the scanning screen if the camera permission
     * is present and the permission-required screen if not. Only a true argument starts a request
     * for the permission; false just redraws.
     */
    public void updateState(boolean cameraPermissionRequest) {
        resultIndicator.setVisibility(GONE);
        scanResultAnimation.cancelAnimation();
        scanResultAnimation.setImageBitmap(null);
        scanResultText.setText(null);

        if (hasCameraPermission()) {
            cameraView.setEnabled(true);
            // The camera view must be enabled again before scanning restarts, because a detection
            // or a failure leaves it disabled.
            cameraHelper.startScanning(cameraView);
            progressAnimation.setVisibility(VISIBLE);
            progressAnimation.setAnimation("lottie_scan_process.json");
            progressAnimation.playAnimation();

            scanResultBg.setVisibility(View.GONE);
            tryAgainButton.setVisibility(View.GONE);
            setEnterManuallyButtonVisibility(View.VISIBLE);
            contactSupportButton.setVisibility(View.GONE);
        } else {
            if (cameraPermissionRequest) {
                boolean canAsk = new PermissionUtils().canAskPermissions(PermissionUtils.cameraPermissions);
                // When canAskPermissions returns true, the app settings screen is opened. Polling
                // is started first, because returning from settings sends no result back to this
                // view. Otherwise the runtime permission request is used, and its result callback
                // redraws the screen whatever was granted. That path needs the context to be an
                // Activity.
                if (canAsk) {
                    startPermissionPolling();
                    PermissionUtils.openPermissionsSettings(getContext());
                } else {
                    new PermissionUtils().requestPermissions((Activity) getContext(),
                            8,
                            (requestCode, permissionsGranted, permissionsDenied) -> updateState(false),
                            PermissionUtils.cameraPermissions);
                }
            }
            // Shows the result background over the camera and stops scanning. The try again button
            // is relabelled, so that the host's try again handler can serve as the permission
            // prompt here.
            setCameraEnabled(false);
            progressAnimation.setVisibility(View.GONE);
            tryAgainButton.setVisibility(View.VISIBLE);
            tryAgainButton.setText(R.string.qr_scan_permission_button);
            setEnterManuallyButtonVisibility(View.VISIBLE);
            scanResultText.setText(R.string.qr_scan_permission_required);
            resultIndicator.setBackgroundColor(getResources().getColor(R.color.qr_result_failure));
        }
    }
}
