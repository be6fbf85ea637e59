/*
 * Completes an Adyen redirect payment action and returns its outcome to the caller. onCreate takes
 * the redirect component and the action JSON from the intent, registers result and error
 * observers, and hands the parsed action to the component. The redirect result comes back through
 * onNewIntent. The component then emits either serialized payment data or an error, and both end
 * the activity through setResult and finish. If the user comes back to the activity after leaving
 * it with no result, it finishes with RESULT_CANCELED.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adyen.checkout.base.ActionComponentData;
import com.adyen.checkout.base.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class AdyenRedirectActivity extends AppCompatActivity {
    private static final ViaLogger LOG = ViaLogger.getLogger(AdyenRedirectActivity.class);
    private RedirectComponent redirectComponent;
    private String redirectData;
    /**
     * Set in onPause, so it means the activity has been paused at least once, which is the check
     * onResume relies on.
     */
    private boolean resumed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.redirectComponent = RedirectComponent.PROVIDER.get(this);
        this.redirectData = getIntent().getStringExtra("extra_redirect_data");
        String str = this.redirectData;
        // Without both the component and the redirect data, the activity logs an error and stays
        // open without setting a result.
        if (str == null || this.redirectComponent == null) {
            LOG.error("onCreate: and redirect component and data are not presented");
            return;
        }
        LOG.info("onCreate: and redirect component and data are presented");
        // The observers are registered before handleAction so that the component's result or error
        // is delivered to this activity.
        observeResults();
        Action action = parseAction(parseRedirectData());
        if (action != null) {
            this.redirectComponent.handleAction(this, action);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LOG.info(String.format("onNewIntent: intent = %1$s", intent));
        if (this.redirectComponent != null) {
            LOG.info("onNewIntent: redirecting to adyen with url = " + intent.getData().toString());
            // The returned redirect URI is handed to the component, which reports back through the
            // observers set up in observeResults.
            this.redirectComponent.handleRedirectResponse(intent.getData());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back here after having been paused means the redirect ended without a result.
        if (this.resumed) {
            setResult(0);
            finish();
        }
    }

    private Action parseAction(JSONObject actionJSON) {
        try {
            return Action.SERIALIZER.deserialize(actionJSON);
        } catch (Exception e) {
            finishWithError(e);
            return null;
        }
    }

    private JSONObject parseRedirectData() {
        try {
            return new JSONObject(this.redirectData);
        } catch (JSONException e) {
            finishWithError(e);
            return null;
        }
    }

    /**
     * Errors also finish with RESULT_OK (-1), so the caller tells outcomes apart by the extra key,
     * error_data here and payment_data on success.
     */
    private void finishWithError(Exception exception) {
        Intent intent = new Intent();
        intent.putExtra("error_data", exception);
        setResult(-1, intent);
        finish();
    }

    private void observeResults() {
        this.redirectComponent.observe(this, actionComponentData -> {
            LOG.info("Adyen Redirect component result: " + ((String) ObjectUtils.resolveOrNull(actionComponentData::toString)));
            Intent intent = new Intent();
            // The result is passed as a JSON string produced by the component data serializer.
            intent.putExtra("payment_data", ActionComponentData.SERIALIZER.serialize(actionComponentData).toString());
            AdyenRedirectActivity.this.setResult(-1, intent);
            AdyenRedirectActivity.this.finish();
        });
        this.redirectComponent.observeErrors(this, componentError -> {
            LOG.error("Adyen Redirect component error: " + componentError.getErrorMessage(), componentError.getException());
            AdyenRedirectActivity.this.finishWithError(componentError.getException());
        });
    }
}
