/*
 * Base activity for rider screens that creates shared repositories and settings in onCreate and
 * ties lifecycle events to shared services. A default-network callback is registered between
 * onStart and onStop, and the kiosk timeout manager is told of resume, pause, destroy and each
 * user interaction. Configuration results arrive through its ResponseListener2 methods and go to
 * the listener stored by fetchRiderConfiguration. City loading refreshes configurations when the
 * city changes. Launch helpers add transitions and set a flag that blocks repeated launches until
 * the next onResume.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedList;
import java.util.Queue;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.components.MessageDialog;
import via.rider.environment.AppSettings;
import via.rider.frontend.account.RiderProfile;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.geo.City;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.CityRequest;
import via.rider.frontend.request.GetAccountRequest;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.ConnectionListener;
import via.rider.listeners.ResponseListener2;
import via.rider.listeners.ToggleListener;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.RiderConfigurationRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.util.AlertDialogs;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ConfigurationRefresher;
import via.rider.util.ErrorHandler;
import via.rider.util.KioskTimeoutManager;
import via.rider.util.LocationHelper;
import via.rider.util.MParticleIdentityHelper;

public abstract class BaseRiderActivity2 extends AppCompatActivity implements ConnectionListener, ResponseListener2 {
    private static final ViaLogger logger = ViaLogger.getLogger(BaseRiderActivity2.class);

    /**
     * Static, so the bitmap is shared by every activity in the process and stays referenced until
     * replaced, for example by setSharedBitmap(null).
     */
    private static Bitmap sharedBitmap;

    protected CredentialsRepository credentialsRepository;
    protected FeatureToggleRepository featureToggleRepository;
    protected RiderConfigurationRepository riderConfigRepository;
    protected ShareConfigurationRepository shareConfigRepository;
    protected RideRepository rideRepository;
    protected RideDetailsRepository rideDetailsRepository;
    protected LoginEmailRepository loginEmailRepository;
    protected AppSettings appSettings;
    /**
     * True between onStart and onStop.
     */
    protected boolean isStarted;
    /**
     * Set by launchActivity and launchActivityForResult and cleared in onResume.
     * startActivityForResultAllowed checks it, so a second launch before this activity resumes is
     * ignored.
     */
    protected boolean isLaunchingIntent;

    /**
     * Only handed out by getPendingActions; nothing in this class adds or removes dialogs.
     */
    private final Queue<MessageDialog> pendingActions = new LinkedList<>();
    /**
     * Decided once in onCreate from whether a ride id is stored, and not updated afterwards.
     */
    private boolean startedInRide;
    @Nullable
    private ResponseListener2 configurationListener;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Network callbacks arrive on a ConnectivityManager thread, so the hook is posted to
            // the UI thread.
            runOnUiThread(() -> onNetworkConnected());
        }
    };

    public static Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Repositories are created before super.onCreate, so they are already set if fragments
        // restored there reach back into the activity.
        credentialsRepository = new CredentialsRepository(this);
        featureToggleRepository = new FeatureToggleRepository(this);
        riderConfigRepository = RiderConfigurationRepository.getInstance(this);
        shareConfigRepository = new ShareConfigurationRepository(this);
        rideRepository = new RideRepository(this);
        rideDetailsRepository = new RideDetailsRepository(this);
        loginEmailRepository = new LoginEmailRepository(this);
        appSettings = AppSettings.getInstance(this);
        super.onCreate(savedInstanceState);
        startedInRide = rideRepository.getRideId().isPresent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        // A default-network callback gets onAvailable right away when a network is already up, so
        // onNetworkConnected runs on each start while online.
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    protected void onStop() {
        isStarted = false;
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        // Pairs with the registration in onStart; registering the same callback object again while
        // it is still registered throws IllegalArgumentException.
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the launch guard lasts only until this activity is resumed
        // again.
        isLaunchingIntent = false;
        KioskTimeoutManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        KioskTimeoutManager.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        KioskTimeoutManager.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        KioskTimeoutManager.getInstance().reportActivity();
    }

    /**
     * No-op hook for subclasses, run on the UI thread when a network becomes available.
     */
    protected void onNetworkConnected() {
    }

    /**
     * Empty ConnectionListener implementations; subclasses override what they need.
     */
    @Override
    public void onConnected2(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed2(ConnectionResult result) {
    }

    public Queue<MessageDialog> getPendingActions() {
        return pendingActions;
    }

    public AuthSession getCredentials() {
        return credentialsRepository.getCredentials().orElse(null);
    }

    /**
     * Builds a new CityRepository on each call, so it reads whatever city was saved last.
     */
    public City getCity() {
        return new CityRepository(this).getCity();
    }

    public Long getCityId() {
        return ObjectUtils.resolveOrNull(() -> getCity().getCityId());
    }

    public ClientContext getDeviceInfo() {
        return new ClientInfoProvider(this).buildRequestInfo();
    }

    /**
     * Prefers the device's last location and falls back to the saved city's center.
     */
    public GeoPoint getLastKnownLocation() {
        Location location = LocationHelper.getInstance().getLastLocation();
        if (location != null) {
            return new GeoPoint(location.getLatitude(), location.getLongitude());
        }
        return ObjectUtils.resolveOrNull(() -> getCity().getCityCenter());
    }

    public Long getLastKnownRideId() {
        return rideDetailsRepository.getLastKnownRideId();
    }

    public RiderConfigurationRepository getRiderConfigRepository() {
        return riderConfigRepository;
    }

    public FeatureToggleRepository getFeatureToggleRepository() {
        return featureToggleRepository;
    }

    /**
     * Yields "otp" only when the configured sign-up type equals "otp"; any other type, or the
     * false fallback, gives "email_password".
     */
    public String getSignUpType() {
        return ObjectUtils.resolveOrElse(() -> riderConfigRepository.getSignUpConfigurations().getSignUpType()
                .equals("otp"), false) ? "otp" : "email_password";
    }

    public boolean isStartedInRide() {
        return startedInRide;
    }

    public void updateMParticleUser(RiderProfile riderProfile) {
        MParticleIdentityHelper.updateUserAttributes();
    }

    public void fetchRiderConfiguration(ResponseListener2 listener, boolean skipRiderConfig) {
        configurationListener = listener;
        // The same city id is passed as both the previous and the current city, since this refresh
        // isn't caused by a city change.
        Long cityId = getCityId();
        ConfigurationRefresher.refreshConfigurations(this, cityId, cityId, new ActivityEventListener(this),
                skipRiderConfig, false, getLastKnownLocation());
    }

    @Override
    public void onSuccess(AppConfigurationResponse response) {
        // The response is saved and applied to the app settings before the caller's listener hears
        // of it.
        riderConfigRepository.save(response);
        riderConfigRepository.onConfigurationReceived();
        ViaRiderApplication.getInstance().getSettings().updateConfiguration(response);
        ResponseListener2 listener = configurationListener;
        // Cleared before the call, so a listener that starts a new fetch from inside its callback
        // keeps its new registration.
        configurationListener = null;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError2(APIError error) {
        logger.warning("configuration refresh failed: " + error);
        ResponseListener2 listener = configurationListener;
        // Cleared before the call for the same reason as in onSuccess.
        configurationListener = null;
        if (listener != null) {
            listener.onError2(error);
        }
    }

    public void fetchAccountInfo(ResponseListener<CreditPurchaseResponse> listener, ErrorListener errorListener,
                                 RequestFailureInvestigation investigation) {
        new GetAccountRequest(getCredentials(), getCityId(), getDeviceInfo(), false, listener, errorListener)
                .setFailureInvestigation(investigation)
                .send();
    }

    public void refreshCity() {
        // Does not check connectivity, unlike fetchCityIfConnected, and the listener ignores the
        // result.
        loadCityAndNotify(isOn -> {
        }, new RequestFailureInvestigation(getClass(), "refreshCity"));
    }

    public void loadCityAndNotify(ToggleListener listener, RequestFailureInvestigation investigation) {
        requestCity(getLastKnownLocation(), listener, investigation, false);
    }

    /**
     * Loads the city of the given location when the device is online, and refreshes the configurations when the city changed.
     */
    public void fetchCityIfConnected(@Nullable GeoPoint location, @Nullable ToggleListener listener,
                                     RequestFailureInvestigation investigation, boolean isPreloadCityContext) {
        if (!ConnectivityUtils.isConnected(this)) {
            // When offline, the listener gets false at once and no request is sent.
            notifyCityLoaded(listener, false);
            return;
        }
        requestCity(location, listener, investigation, isPreloadCityContext);
    }

    private void requestCity(@Nullable GeoPoint location, @Nullable ToggleListener listener,
                             RequestFailureInvestigation investigation, boolean isPreloadCityContext) {
        // Read before the request, so the answer is compared with the city current at call time.
        Long previousCityId = getCityId();
        if (location == null) {
            // Without a location, nothing is requested and the listener gets false.
            notifyCityLoaded(listener, false);
            return;
        }
        new CityRequest(location, credentialsRepository.getRiderId(), getDeviceInfo(), getCredentials(), response -> {
            City city = response.getCityInfo();
            new CityRepository(this).save(city);
            // For example, a previous id of null and a new id of 5 gives true, while the same id 5
            // gives false; a null city is never a change.
            boolean changed = city != null && !city.getCityId().equals(previousCityId);
            if (changed) {
                ConfigurationRefresher.refreshConfigurations(this, previousCityId, city.getCityId(),
                        new ActivityEventListener(this), false, isPreloadCityContext, location);
            }
            // The listener is told right after the refresh is started, not after it completes.
            notifyCityLoaded(listener, changed);
        }, error -> {
            logger.warning("city request failed: " + error);
            notifyCityLoaded(listener, false);
        }).setFailureInvestigation(investigation).send();
    }

    private static void notifyCityLoaded(@Nullable ToggleListener listener, boolean changed) {
        if (listener != null) {
            listener.onToggled(changed);
        }
    }

    public void showErrorDialog(Throwable error, @Nullable DialogInterface.OnClickListener listener) {
        if (error instanceof UnsupportedAppVersion) {
            try {
                // Any throwable from the handler is swallowed, and no generic dialog follows for
                // this error type.
                ErrorHandler.handleError(this, error, listener);
            } catch (Throwable ignored) {
            }
            return;
        }
        String message = error != null ? error.getMessage() : null;
        // A null error or an empty message falls back to the generic server error text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.error_server);
        }
        // The dialog is skipped when the activity can't show one.
        if (AlertDialogs.canShowDialog(this)) {
            AlertDialogs.showMessageAlert(this, message, listener);
        }
    }

    public void openSpreadTheLove() {
        startActivityAnimated(new Intent(this, SpreadTheLoveActivity.class));
    }

    public void launchActivity(Intent intent) {
        // Set before starting, so a second call made before onResume is blocked by
        // startActivityForResultAllowed.
        isLaunchingIntent = true;
        startActivity(intent);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        isLaunchingIntent = true;
        startActivityForResult(intent, requestCode);
    }

    public void startActivityAnimated(Intent intent) {
        launchActivity(intent);
        // The transition override must come right after starting the activity to apply to it.
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    public void startActivityForResultAnimated(Intent intent, int requestCode) {
        launchActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.start_activity_alpha_enter, R.anim.start_activity_alpha_exit);
    }

    public void startActivityForResultAllowed(Intent intent, int requestCode) {
        // Only this method checks the flag; the other launch methods start regardless.
        if (!isLaunchingIntent) {
            startActivityForResultAnimated(intent, requestCode);
        }
    }

    public void startActivityWithSlide(Intent intent, boolean finishCurrent) {
        launchActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        if (finishCurrent) {
            finish();
        }
    }

    public void finishWithoutAnimation() {
        // Calls super.finish directly, skipping any finish override in a subclass, and zero
        // animations turn the closing transition off.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
