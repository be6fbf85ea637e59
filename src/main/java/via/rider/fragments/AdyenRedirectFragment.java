/*
 * Runs a redirect step in a separate activity and returns its outcome as an RxJava Single.
 * startRedirect adds a headless fragment that carries the redirect data as an argument, and
 * attaching it launches AdyenRedirectActivity for a result. onActivityResult then completes the
 * emitter that was captured when the Single was subscribed. The instance is retained across
 * configuration changes, and a flag keeps the activity from being launched twice.
 */
package via.rider.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import via.rider.activities.AdyenRedirectActivity;
import via.rider.activities.BaseRiderActivity2;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.payments.NonceCreationException;

public class AdyenRedirectFragment extends Fragment {

    private static final ViaLogger logger = ViaLogger.getLogger(AdyenRedirectFragment.class);
    /**
     * Tag under which startRedirect adds the fragment to the activity's fragment manager.
     */
    private static final String className = AdyenRedirectFragment.class.getName();

    /**
     * Key for the fragment argument bundle; it is distinct from the intent extra key below, which
     * AdyenRedirectActivity reads.
     */
    private static final String REDIRECT_DATA_ARG = "redirect_data_arg";
    private static final String EXTRA_REDIRECT_DATA = "extra_redirect_data";
    /**
     * Matched in onActivityResult, so results from requests with any other code are ignored.
     */
    private static final int REQUEST_CODE = 9587;

    private String redirectData;
    /**
     * Assigned inside Single.create, so it stays null until someone subscribes, and each new
     * subscription replaces it; every emission below checks it for null first.
     */
    private SingleEmitter<String> resultEmitter;
    /**
     * Set just before the activity is launched, so a later onAttach on the same retained instance
     * returns early instead of launching again.
     */
    private boolean redirectStarted;

    public AdyenRedirectFragment() {
        //empty constructor
    }

    public static Single<String> startRedirect(BaseRiderActivity2 activity, String redirectData) {
        AdyenRedirectFragment fragment = new AdyenRedirectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(REDIRECT_DATA_ARG, redirectData);
        fragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, so onAttach and the activity launch
        // happen before this method returns and before the Single has a subscriber.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, className).commitNow();
        return Single.create(emitter -> fragment.resultEmitter = emitter);
    }

    /**
     * RESULT_OK with non-empty payment_data emits success. RESULT_OK with empty payment_data emits
     * the error_data Throwable, or a generic exception when there is none. Any other result code
     * for this request emits a NonceCreationException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            String paymentData = data.getStringExtra("payment_data");
            // The error travels as a Serializable extra and is cast back to Throwable.
            Throwable error = (Throwable) data.getSerializableExtra("error_data");
            if(TextUtils.isEmpty(paymentData)) {
                logger.debug("onActivityResult: paymentData is empty");
                if (resultEmitter != null) {
                    if (error != null) {
                        resultEmitter.onError(error);
                    } else {
                        logger.warning("No error was sent");
                        resultEmitter.onError(new Exception("No error was sent"));
                    }
                }
            } else {
                if (resultEmitter != null) {
                    resultEmitter.onSuccess(paymentData);
                }
            }
        } else if (REQUEST_CODE == requestCode) {
            //The redirect failed
            if (resultEmitter != null) {
                // Every non-OK result code for this request is reported with RESULT_CANCELED,
                // whatever code the activity actually returned.
                resultEmitter.onError(new NonceCreationException(null, Activity.RESULT_CANCELED));
            }
        }
    }

    /**
     * Starts the redirect as soon as the fragment has a context, reading the redirect data from
     * its arguments and forwarding it as an intent extra.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (redirectStarted) {
            return;
        }
        if (getArguments() != null) {
            redirectData = getArguments().getString(REDIRECT_DATA_ARG);
        }
        Intent intent = new Intent(getContext(), AdyenRedirectActivity.class);
        intent.putExtra(EXTRA_REDIRECT_DATA, redirectData);
        // The flag is set before the launch, so the guard above holds even if attach recurs while
        // the activity is open.
        redirectStarted = true;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps resultEmitter and redirectStarted across activity
        // recreation, so the pending result still reaches the same emitter.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment was added by tag with no container, so this empty layout only satisfies the
        // view lifecycle and never shows.
        return new LinearLayout(inflater.getContext());
    }
}
