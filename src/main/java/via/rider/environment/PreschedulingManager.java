/*
 * Fetches prescheduled-ride timeslots for an origin and destination through a chain of requests.
 * First comes a city lookup for the destination. When the V3 toggle is on, a request for booking
 * types and supported timeslot methods follows. Last is one timeslot request per method. Results
 * go into the shared PreschedulingTimeslotsRepository. The callback gets onComplete once every
 * method has answered, or at once when only immediate booking is offered, and onError from any
 * failed step. The cancelled and inProgress flags let cancelRequests suppress onComplete for work
 * already running. fetchPreschedulingData runs only the first two steps and reports to plain
 * listeners.
 */
package via.rider.environment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import via.rider.activities.BaseMapActivity;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.request.CityRequest;
import via.rider.frontend.request.GetPrescheduledTimeslotsMethodsRequest;
import via.rider.frontend.request.GetPrescheduledTimeslotsRequest;
import via.rider.frontend.response.BookingTypesResponse;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.Optional;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.frontend.identity.AuthSession;

public class PreschedulingManager {
    private static PreschedulingManager instance;
    private CityRequest cityRequest;
    private GetPrescheduledTimeslotsRequest methodRequest;
    /**
     * Holds every per-method request of the current round so cancelRequests can cancel them all;
     * methodRequest points only at the last one sent.
     */
    private final List<BaseRequest> methodRequests = new ArrayList<>();
    private GetPrescheduledTimeslotsMethodsRequest timeslotRequest;
    private PreschedulingTimeslotsRepository timeslotsRepository = PreschedulingTimeslotsRepository.getInstance();
    private PreschedulingCallback callback;
    private boolean cancelled;
    private boolean inProgress;
    /**
     * Reloaded at the start of each flow. An absent session logs the rider out and ends the flow
     * before any request is built.
     */
    private Optional<AuthSession> credentials;
    private ClientContext deviceInfo;

    public static PreschedulingManager getInstance() {
        if (instance == null) {
            instance = new PreschedulingManager();
        }
        return instance;
    }

    private PreschedulingManager() {
    }

    public interface PreschedulingCallback {
        void onComplete();

        void onError(APIError error);
    }

    /**
     * Stored responses are cleared first because completion is detected by counting entries in the
     * repository's response map.
     */
    public void requestTimeslots(BaseMapActivity activity, GeoPoint origin,
                                 GeoPoint destination, PreschedulingCallback callback) {
        this.callback = callback;
        inProgress = true;
        timeslotsRepository.getResponseMap().clear();
        loadCredentials(activity);

        if (!credentials.isPresent()) {
            SessionAndMarkerUtil.logout(activity);
            return;
        }

        FeatureToggleRepository featureToggleRepository = new FeatureToggleRepository(activity);

        cityRequest = new CityRequest(destination, credentials.get().getId(), deviceInfo,
                credentials.get(), cityResponse -> {
                    Long cityId = cityResponse.getCityInfo().getCityId();
                    // Without the toggle a single null method is used, so exactly one timeslot
                    // request goes out.
                    if (featureToggleRepository.isPreschedulingV3Enabled()) {
                        timeslotRequest = new GetPrescheduledTimeslotsMethodsRequest(
                                credentials.get(), cityId, deviceInfo, origin, destination,
                                methodsResponse -> handleBookingTypes(methodsResponse,
                                        cityId, origin, destination), this::notifyError);
                        timeslotRequest.send();

                    } else {
                        requestWithDefaultMethod(cityId, origin, destination);
                    }

                }, this::notifyError);
        cityRequest.send();
    }

    /**
     * With a null or empty method list nothing is sent and no callback fires.
     */
    private void requestTimeslotMethods(Long cityId, GeoPoint origin,
                                        GeoPoint destination) {
        List<String> methodList = timeslotsRepository.getSupportedTimeslotMethods();
        if (methodList == null || methodList.isEmpty()) {
            return;
        }
        methodRequests.clear();

        for (int i = 0; i < methodList.size(); i++) {
            // cancelled is only checked between sends, so requests already sent in this loop keep
            // running.
            if (cancelled) {
                resetState();
                return;
            }

            String method = methodList.get(i);
            requestTimeslotMethod(method, cityId, origin, destination);
        }
    }

    /**
     * A round ends once the map holds one entry per supported method. Example: methods A and B,
     * where A returns slots and B none, give errorCounter 1, which is not 2, so onComplete fires.
     * If both are empty, onError gets a blank APIError. Method names are map keys, so two equal
     * names fill only one entry.
     */
    private void onMethodResponse(String method, TimeslotSelectorResponse response) {
        LinkedHashMap<String, TimeslotSelectorResponse> map = timeslotsRepository.getResponseMap();
        map.put(method, response);

        if (map.size() == timeslotsRepository.getSupportedTimeslotMethods().size()) {
            int errorCounter = 0;

            if (!map.isEmpty()) {
                for (TimeslotSelectorResponse timeslotData : map.values()) {
                    if (ListUtils.isEmpty(timeslotData.getTimeslotOpeningTs())) {
                        errorCounter++;
                    }
                }
            }

            // In case we got no timeslots from all methods we need to show an error.
            if (map.size() == errorCounter) {
                notifyError(new APIError());

            } else if (!cancelled) {
                callback.onComplete();
            }
            resetState();
        }
    }

    /**
     * Without the V3 toggle nothing is sent and neither listener is called, though inProgress is
     * set and stored responses are cleared. Errors go straight to errorListener, so the flags are
     * not reset on that path.
     */
    public void fetchPreschedulingData(BaseMapActivity activity, GeoPoint origin,
                                       GeoPoint destination, ResponseListener<BookingTypesResponse> responseListener,
                                       ErrorListener errorListener) {

        inProgress = true;
        timeslotsRepository.getResponseMap().clear();
        loadCredentials(activity);

        if (!credentials.isPresent()) {
            SessionAndMarkerUtil.logout(activity);
            return;
        }

        FeatureToggleRepository featureToggleRepository = new FeatureToggleRepository(activity);

        if (featureToggleRepository.isPreschedulingV3Enabled()) {
            cityRequest = new CityRequest(destination, credentials.get().getId(), deviceInfo,
                    credentials.get(), cityResponse -> {
                Long cityId = cityResponse.getCityInfo().getCityId();
                timeslotRequest = new GetPrescheduledTimeslotsMethodsRequest(
                        credentials.get(), cityId, deviceInfo, origin, destination,
                        methodsResponse -> {
                            storeBookingTypes(methodsResponse);
                            responseListener.onResponse(methodsResponse);
                        }, errorListener);
                timeslotRequest.send();

            }, errorListener);
            cityRequest.send();
        }
    }

    /**
     * Both values feed the flow: the booking types decide isOnlyImmediateBookingType, and the
     * method list sets how many responses a round waits for.
     */
    private void storeBookingTypes(BookingTypesResponse response) {
        timeslotsRepository.setBookingTypes(response.getBookingTypes());
        timeslotsRepository.setSupportedTimeslotMethods(response.getSupportedTimeslotsMethods());
    }

    private void requestWithDefaultMethod(Long cityId, GeoPoint origin, GeoPoint destination) {
        // The double-brace form builds an anonymous ArrayList subclass holding one null entry;
        // that null is passed on as the method of the timeslot request.
        ArrayList<String> defaultMethod = new ArrayList<String>() {{
            add(null);
        }};

        timeslotsRepository.setSupportedTimeslotMethods(defaultMethod);
        requestTimeslotMethods(cityId, origin, destination);
    }

    private void handleBookingTypes(BookingTypesResponse response, Long cityDataResponse,
                                    GeoPoint origin, GeoPoint destination) {
        storeBookingTypes(response);

        // When only immediate booking is offered no timeslots are needed, so the flow completes at
        // once unless it was cancelled.
        if (timeslotsRepository.isOnlyImmediateBookingType()) {
            if (!cancelled) {
                callback.onComplete();
            }
            resetState();
        } else {
            requestTimeslotMethods(cityDataResponse, origin, destination);
        }
    }

    private void requestTimeslotMethod(String method, Long cityId, GeoPoint origin,
                                       GeoPoint destination) {
        // The method name is captured in the lambda so each response is stored under the method
        // that produced it.
        methodRequest = new GetPrescheduledTimeslotsRequest(credentials.get(), cityId,
                deviceInfo, origin, destination, method,
                timeslotSelectorResponse -> onMethodResponse(method, timeslotSelectorResponse),
                this::notifyError);
        methodRequests.add(methodRequest);
        methodRequest.send();
    }

    private void loadCredentials(BaseMapActivity activity) {
        credentials = new CredentialsRepository(activity).getCredentials();
        deviceInfo = new ClientInfoProvider(activity).buildRequestInfo();
    }

    /**
     * An error from any step ends the whole flow and clears both flags. The callback itself is not
     * cleared and stays for later flows.
     */
    private void notifyError(APIError error) {
        if (callback != null) {
            callback.onError(error);
        }
        resetState();
    }

    /**
     * cancelled is raised only while a flow runs, so cancelling when idle does not suppress the
     * next flow's onComplete.
     */
    public void cancelRequests() {
        if (inProgress) {
            cancelled = true;
        }
        cancelRequest(cityRequest);
        cancelRequest(timeslotRequest);
        cancelRequest(methodRequest);
        for (BaseRequest request : methodRequests) {
            cancelRequest(request);
        }
        methodRequests.clear();
    }

    private void resetState() {
        cancelled = false;
        inProgress = false;
    }

    private void cancelRequest(BaseRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
