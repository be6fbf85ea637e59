/*
 * Loads share configuration for a rider activity, from the local repository while that data is
 * valid and otherwise from the server, using the credentials and the current city. The caller's
 * FailureHandler gets onStatusLoaded with the response or onFailure with the error. Each server
 * reply is logged to analytics along with connectivity checks. A success is saved to the
 * repository, and an error is routed by type to re-authentication or an alert before the handler
 * is called.
 */
package via.rider.environment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mparticle.MParticle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.CredentialsAuthHandler;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.TException;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.ShareConfigurationsRequest;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.repository.CityRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.listeners.FailureHandler;
import via.rider.util.AlertDialogs;
import via.rider.util.ClientInfoProvider;

public class ShareConfigFetcher {

    public void fetchShareConfiguration(@NonNull BaseRiderActivity2 activity, @Nullable AuthSession credentials,
                                        boolean displayError, @NonNull FailureHandler failureHandler) {
        ShareConfigurationRepository shareConfigurationRepository = new ShareConfigurationRepository(activity);
        boolean isShareConfigurationsValid = shareConfigurationRepository.isDataValid();
        // Cached data skips the network call, so credentials are not needed on this path.
        if (isShareConfigurationsValid) {
            failureHandler.onStatusLoaded(shareConfigurationRepository.getSharingResponse());
        } else {
            if (credentials != null) {
                sendShareRequest(activity, credentials, displayError, failureHandler);
            } else {
                // With no cached data and no credentials no request can be made, so the handler
                // gets a NullPointerException naming the missing credentials.
                failureHandler.onFailure(new NullPointerException("credentials object is null"));
            }
        }
    }

    public void sendShareRequest(BaseRiderActivity2 activity, @Nullable AuthSession credentials,
                                 boolean displayError, @Nullable FailureHandler failureHandler) {
        // Taken before sending so the analytics event can compare connectivity at request time
        // with connectivity at reply time.
        boolean wasConnectedBeforeRequest = ConnectivityUtils.isConnected(activity);
        // Callbacks reach the activity through this weak reference; get() returns null once the
        // activity has been garbage collected.
        WeakReference<Context> weakActivity = new WeakReference<>((Context) activity);

        CityRepository cityRepository = new CityRepository(activity);

        new ShareConfigurationsRequest(credentials
                , cityRepository.getCity().getCityId()
                , new ClientInfoProvider(activity).buildRequestInfo()
                , (sharingResponse) -> {
            AnalyticsLogger.logCustomProperty("api_request_response", MParticle.EventType.Other,
                    buildConnectivityProperties(activity, wasConnectedBeforeRequest, null));
            ShareConfigurationRepository shareConfigurationRepository = new ShareConfigurationRepository(weakActivity.get());
            shareConfigurationRepository.save(sharingResponse);
            if (failureHandler != null) {
                failureHandler.onStatusLoaded(sharingResponse);
            }
        }, error -> {
            AnalyticsLogger.logCustomProperty("api_request_failure", MParticle.EventType.Other,
                    buildConnectivityProperties(activity, wasConnectedBeforeRequest, error));
            try {
                // Rethrowing lets the catch clauses below choose handling by error type; they are
                // tried in order, so an error that matches several types takes the first.
                throw error;
            } catch (AuthError authError) {
                CredentialsAuthHandler.handleAuthError((BaseRiderActivity2) weakActivity.get(), authError);
            } catch (TException e1) {
                AlertDialogs.showAlert((Activity) weakActivity.get(), e1.getMessage());
            } catch (APIError apiError) {
                // The server-error string is used only when the message is empty, and nothing is
                // shown when displayError is false or the activity is gone.
                if (displayError && weakActivity.get() != null) {
                    String message = TextUtils.isEmpty(error.getMessage()) ?
                            ((BaseRiderActivity2)weakActivity.get()).getString(R.string.error_server) :
                            error.getMessage();
                    AlertDialogs.showAlert((Activity)weakActivity.get(), message);
                }
            }
            // Runs after the type-specific handling, so the caller hears of the failure whether or
            // not a dialog was shown.
            if (failureHandler != null) {
                failureHandler.onFailure(error);
            }
        }).send();
    }

    /**
     * Builds the analytics properties: connectivity before and after as "true" or "false", plus
     * the exception's toString and its cause's when present. Example: online at send and offline
     * at reply with no exception gives before "true", after "false" and no exception keys.
     */
    private Map<String, String> buildConnectivityProperties(BaseRiderActivity2 activity, boolean wasConnectedBeforeRequest, Exception exception) {
        Map<String, String> connectivityProperties = new HashMap<>();
        connectivityProperties.put("connectivity_test_before_request", String.valueOf(wasConnectedBeforeRequest));
        connectivityProperties.put("connectivity_test_after_request", String.valueOf(ConnectivityUtils.isConnected(activity)));
        if (exception != null) {
            connectivityProperties.put("connectivity_test_exception", exception.toString());
            if (exception.getCause() != null) {
                connectivityProperties.put("connectivity_test_exception_cause", exception.getCause().toString());
            }
        }
        return connectivityProperties;
    }
}
