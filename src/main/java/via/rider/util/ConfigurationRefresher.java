/*
 * Fetches rider configuration, feature toggles and other city data from the backend and hands the
 * responses to a ConfigurationListener. refreshConfigurations chooses between a full city load and
 * a rider-configuration-only request based on isCityChanged, while loadCityConfigurations and
 * refreshFeatureToggles read the stored city, credentials and device info themselves and persist
 * the single response they ask for. Most request helpers build one request object from the
 * session, city id and client context, route its success to one listener method, log errors and
 * send it; the POI request instead hands its response to the POI repository.
 */
package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import via.rider.infra.utils.Optional;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.frontend.ApiConstants;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.FeatureToggleRequest;
import via.rider.frontend.request.GetAccountRequest;
import via.rider.frontend.request.GetPoiListRequest;
import via.rider.frontend.request.GetRiderConfigurationsRequest;
import via.rider.frontend.request.RetryingRideFlowRequest;
import via.rider.frontend.request.ShareConfigurationsRequest;
import via.rider.frontend.request2.PoiTypesRequest;
import via.rider.frontend.response.AppConfigurationResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.frontend.response.RiderConfigResponse;
import via.rider.frontend.response.SharingOptionsResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.CityRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RiderConfigurationRepository;

/**
 * Updates configurations from the backend
 */
public class ConfigurationRefresher {

    private static final ViaLogger logger = ViaLogger.getLogger(ConfigurationRefresher.class);

    /**
     * Refreshes configurations from the API
     *
     * @param activity             activity
     * @param previousCityId       previous city id
     * @param newCityId            new city id
     * @param callback             callback to operate data at its response
     * @param skipRiderConfig      skip pulling {@link AppConfigurationResponse} if is not necessary
     * @param isPreloadCityContext whether the city context is being preloaded
     * @param locationForPoiRequest location for poi request
     * @see AppConfigurationResponse
     */
    public static void refreshConfigurations(BaseRiderActivity2 activity,
                                             Long previousCityId,
                                             Long newCityId,
                                             ConfigurationListener callback,
                                             boolean skipRiderConfig,
                                             boolean isPreloadCityContext,
                                             GeoPoint locationForPoiRequest) {
        // A missing stored credential gives a null session, which the requests below still
        // receive; it also blocks the login-only requests in requestCityData.
        Optional<AuthSession> authSession = new CredentialsRepository(activity).getCredentials();
        AuthSession session = authSession.orElse(null);
        ClientContext clientContext = activity.getDeviceInfo();
        // isCityChanged is true only when newCityId is above noneId and differs from
        // previousCityId; then the full city set is requested, otherwise only the rider
        // configuration, which skipRiderConfig can suppress.
        if (isCityChanged(previousCityId, newCityId)) {
            if (newCityId.longValue() == AppConstants.LongConstants.noneId.longValue()) {
                // update to get rider config only and stop if city is NONE_ID
                requestRiderConfigurationIfAllowed(newCityId, callback, skipRiderConfig, session, clientContext);
                return;
            }
            requestCityData(newCityId, callback, session, clientContext, isPreloadCityContext, locationForPoiRequest);
        } else {
            // update only rider config if city has not changed
            requestRiderConfigurationIfAllowed(newCityId, callback, skipRiderConfig, session, clientContext);
        }
    }

    public static void loadCityConfigurations(Context context) {
        // Uses whichever city is currently stored, with credentials and client info read from the
        // context rather than from an activity.
        Long cityId = new CityRepository(context).getCity().getCityId();
        Optional<AuthSession> authSession = new CredentialsRepository(context).getCredentials();
        AuthSession session = authSession.orElse(null);
        ClientContext clientContext = new ClientInfoProvider(context).buildRequestInfo();
        // Unlike refreshConfigurations this always requests the rider configuration; errors reach
        // only the empty listener's no-op onError, so nothing is saved on failure.
        requestRiderConfiguration(cityId, new EmptyConfigurationListener() {
            @Override
            public void onRiderConfigurationReceived(AppConfigurationResponse appConfigurationResponse) {
                RiderConfigurationRepository configurationRepository = RiderConfigurationRepository.getInstance(context);
                // The response is saved before onConfigurationReceived is called, so anything
                // reacting to that notification reads the new configuration; the application
                // settings are updated last.
                configurationRepository.save(appConfigurationResponse);
                configurationRepository.onConfigurationReceived();
                ViaRiderApplication.getInstance().getSettings().updateConfiguration(appConfigurationResponse);
            }
        }, session, clientContext);
    }

    /**
     * Sends a RetryingRideFlowRequest for the city and passes its response to onPoisReceived;
     * errors are only logged, so the listener hears nothing on failure.
     */
    private static void requestServiceAreas(Long cityId, ConfigurationListener callback, AuthSession session, ClientContext clientContext) {
        RetryingRideFlowRequest request = new RetryingRideFlowRequest(session,
                cityId,
                clientContext,
                response -> callback.onPoisReceived(response),
                creditPurchaseError -> logger.error("getServiceAreas onErrorResponse: ", creditPurchaseError));
        request.send();
    }

    /**
     * Logs an error and then calls the listener's onError; a success goes to
     * onRiderConfigurationReceived.
     */
    private static void requestRiderConfiguration(Long cityId,
                                                  ConfigurationListener callback,
                                                  AuthSession session,
                                                  ClientContext clientContext) {

        GetRiderConfigurationsRequest request = new GetRiderConfigurationsRequest(session,
                cityId,
                clientContext,
                response -> callback.onRiderConfigurationReceived(response),
                error -> {
                    logger.error("getRiderConfiguration onErrorResponse", error);
                    callback.onError(error);
                },
                true);
        request.send();
    }

    /**
     * Does nothing when skipRiderConfig is true, so the caller's listener then gets no callback at
     * all from this path.
     */
    private static void requestRiderConfigurationIfAllowed(Long cityId,
                                                           ConfigurationListener callback,
                                                           boolean skipRiderConfig,
                                                           AuthSession session,
                                                           ClientContext clientContext) {
        if (!skipRiderConfig) {
            requestRiderConfiguration(cityId, callback, session, clientContext);
        }
    }

    /**
     * Feature toggles and rider configuration are always requested; up to four more requests need
     * a logged-in session and run only when not preloading.
     */
    private static void requestCityData(Long cityId,
                                        ConfigurationListener callback,
                                        AuthSession session,
                                        ClientContext clientContext,
                                        boolean isPreloadCityContext,
                                        GeoPoint locationForPoiRequest) {
        logger.debug("updateCityConfigurations has started");
        requestFeatureToggles(cityId, callback, session, clientContext);
        requestRiderConfiguration(cityId, callback, session, clientContext);
        // The session must be non-null with a non-empty auth token, e.g. a stored session whose
        // token is empty skips all four requests just as a missing session does.
        if (!isPreloadCityContext && session != null && !TextUtils.isEmpty(session.getAuthToken())) {
            // get service areas not during the city preload step but only after login
            requestServiceAreas(cityId, callback, session, clientContext);
            requestPois(cityId, callback, session, clientContext, locationForPoiRequest);
            // The account response is routed to onServiceAreasReceived, and the share
            // configurations response below to onRiderAccountReceived; listeners must handle them
            // in those methods.
            GetAccountRequest getAccountRequest = new GetAccountRequest(session,
                    cityId,
                    clientContext,
                    false,
                    response -> callback.onServiceAreasReceived(response),
                    error -> logger.error("getAccountRequest onErrorResponse", error));
            getAccountRequest.send();

            ShareConfigurationsRequest shareConfigurationsRequest = new ShareConfigurationsRequest(session,
                    cityId,
                    clientContext,
                    response -> callback.onRiderAccountReceived(response),
                    error -> logger.error("getAccountRequest onErrorResponse", error));
            shareConfigurationsRequest.send();

        }
    }

    /**
     * Like loadCityConfigurations, reads city, credentials and client info from the context; only
     * the feature toggle response is handled, by saving it to a new FeatureToggleRepository.
     */
    public static void refreshFeatureToggles(Context context) {
        Long cityId = new CityRepository(context).getCity().getCityId();
        Optional<AuthSession> authSession = new CredentialsRepository(context).getCredentials();
        AuthSession session = authSession.orElse(null);
        ClientContext clientContext = new ClientInfoProvider(context).buildRequestInfo();
        requestFeatureToggles(cityId, new EmptyConfigurationListener() {
            @Override
            public void onFeatureTogglesReceived(RiderConfigResponse riderConfigResponse) {
                new FeatureToggleRepository(context).save(riderConfigResponse);
            }
        }, session, clientContext);

    }

    /**
     * Sends the supported payment methods along with the city id; errors are only logged, so a
     * failed toggle load leaves the listener without any callback.
     */
    private static void requestFeatureToggles(Long cityId,
                                              ConfigurationListener callback,
                                              AuthSession session,
                                              ClientContext clientContext) {
        FeatureToggleRequest request = new FeatureToggleRequest(session,
                cityId,
                clientContext,
                ApiConstants.SUPPORTED_PAYMENT_METHODS,
                response -> callback.onFeatureTogglesReceived(response),
                featureToggleError -> logger.error("getFeatureToggles onErrorResponse: ", featureToggleError));
        request.send();
    }

    /**
     * Skipped entirely while the POI overlay toggle is off. The request asks for the POI types the
     * repository currently lists around locationForPoiRequest, feeds the response straight to the
     * POI repository instead of the listener, and allows up to 10 retries.
     */
    private static void requestPois(Long cityId,
                                    ConfigurationListener callback,
                                    AuthSession session,
                                    ClientContext clientContext,
                                    GeoPoint locationForPoiRequest) {
        boolean isShowPoiOverlay = new FeatureToggleRepository(ViaRiderApplication.getInstance()).isShowPoiOverlay();
        if (!isShowPoiOverlay) {
            return;
        }

        new GetPoiListRequest(new PoiTypesRequest(session,
                cityId,
                clientContext,
                ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().getAvailablePoiTypes(),
                locationForPoiRequest),
                response -> {
                    logger.info("getPoiRequest:poiResponse: " + response.toString());
                    ViaRiderApplication.getInstance().getRepositoryManager().getPoiRepository().onGetPoiResponse(response);
                },
                error -> logger.error("getPois onErrorResponse: ", error))
                .setRetryPolicy(RetryPolicy.newBuilder().withMaxRetries(10).build())
                .send();
    }

    /**
     * Returns false for a null id or any id not above noneId, otherwise whether it differs from
     * previousCityId. For example, with previous 5, a new id of 7 gives true, 5 gives false, and
     * noneId itself gives false even though it differs from 5.
     */
    static boolean isCityChanged(Long previousCityId, final Long newCityId) {
        boolean cityChanged = false;
        if (newCityId != null) {
            if (newCityId > AppConstants.LongConstants.noneId) {
                cityChanged = !newCityId.equals(previousCityId);
            }
        }
        return cityChanged;
    }

    /**
     * Callbacks for the refresh requests; an implementation that needs only one callback can
     * extend EmptyConfigurationListener instead.
     */
    public interface ConfigurationListener {
        void onRiderConfigurationReceived(AppConfigurationResponse appConfigurationResponse);

        void onRiderAccountReceived(SharingOptionsResponse riderAccountResponse);

        void onPoisReceived(PolygonsResponse poisResponse);

        void onFeatureTogglesReceived(RiderConfigResponse riderConfigResponse);

        void onServiceAreasReceived(CreditPurchaseResponse serviceAreasResponse);

        /**
         * Called only for a failed rider configuration request; other request failures are logged
         * without reaching the listener.
         */
        void onError(APIError error);
    }
}
