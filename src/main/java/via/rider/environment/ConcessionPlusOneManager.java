/*
 * Singleton that keeps passenger ("plus one") type data in two layers: a copy persisted per city
 * in PlusOneTypeRepository, and an in-memory list stamped with the time it was cached.
 * loadPlusOneTypes hands back the persisted response at once and refreshes it in the background,
 * or requests it when nothing usable is saved. sendPlusOneRequest wraps PassengersTypesRequest and
 * treats an empty type list as an error. getPassengerTypes prefers the in-memory list while it is
 * under an hour old, otherwise reads the repository, and returns trimmed copies of the types whose
 * current count is above zero. clearCache empties both layers.
 */
package via.rider.environment;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.request.PassengersTypesRequest;
import via.rider.frontend.response.PassengerConfirmationResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.PlusOneTypeRepository;

public class ConcessionPlusOneManager {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static ConcessionPlusOneManager instance;
    private static final ViaLogger logger = ViaLogger.getLogger(ConcessionPlusOneManager.class);

    /**
     * first is the System.currentTimeMillis() value when the list was cached, and second is a copy
     * of that list. null means nothing is cached.
     */
    private Pair<Long, List<PlusOneType>> cachedPassengerTypes;
    private final FeatureToggleRepository featureToggleRepository;
    private PlusOneTypeRepository plusOneTypeRepository;

    /**
     * Both repositories get the application instance rather than a caller's Context.
     */
    private ConcessionPlusOneManager() {
        ViaRiderApplication app = ViaRiderApplication.getInstance();
        plusOneTypeRepository = new PlusOneTypeRepository(app);
        featureToggleRepository = new FeatureToggleRepository(app);
    }

    public static synchronized ConcessionPlusOneManager getInstance() {
        if (instance == null) {
            instance = new ConcessionPlusOneManager();
        }

        return instance;
    }

    public void clearCache() {
        // Drops the persisted copy first, then resets the in-memory pair to null through
        // cachePassengerTypes.
        plusOneTypeRepository.drop();
        cachePassengerTypes(null);
    }

    public List<PlusOneType> getCachedPassengerTypes() {
        // Returns the in-memory list with no age check, unlike getPassengerTypes.
        return cachedPassengerTypes != null ? cachedPassengerTypes.second : null;
    }

    /**
     * Delivers the saved passenger types right away and refreshes them in the background;
     * when nothing is saved, requests them and reports errors to onError.
     */
    public void loadPlusOneTypes(@NonNull Context context,
                                 @NonNull ResponseListener<PassengerConfirmationResponse> onResponse,
                                 @NonNull ErrorListener onError,
                                 @NonNull ActionCallback<Boolean> onRequest,
                                 AuthSession session,
                                 Long cityId,
                                 ClientContext clientContext) {

        // A null response or an empty type list sends the flow to the request branch.
        PassengerConfirmationResponse response = ObjectUtils.resolveOrNull(() -> plusOneTypeRepository.getPlusOneTypes(cityId));

        if (response != null && !ListUtils.isEmpty(response.getPlusOneType())) {
            logger.debug("ConcessionPlusOne: getPassengersTypesResponse is not empty, delivering saved one and requesting a new one");
            onResponse.onResponse(response);
            // The background refresh only saves the new response. It passes a null error listener,
            // so a failure here is logged and never reaches the caller, and onResponse is not
            // called a second time.
            sendPlusOneRequest(context, newResponse -> plusOneTypeRepository.savePlusOneTypes(cityId, newResponse), null, session, cityId, clientContext);
        } else {
            // onRequest(true) is called only in this branch, before the request is sent, so
            // callers can tell that a network load has started.
            onRequest.call(true);
            logger.error("ConcessionPlusOne: getPassengersTypesResponse is empty, requesting a new one");
            sendPlusOneRequest(context, newResponse -> {
                // The new response is persisted before it is delivered.
                plusOneTypeRepository.savePlusOneTypes(cityId, newResponse);
                onResponse.onResponse(newResponse);
            }, onError, session, cityId, clientContext);
        }
    }

    public void requestPlusOneTypes(@NonNull BaseRiderActivity2 activity,
                                    @NonNull ResponseListener<PassengerConfirmationResponse> onResponse,
                                    @NonNull ErrorListener onError,
                                    @NonNull ActionCallback<Boolean> onRequest) {
        // Takes the session, city id and client context from the activity and delegates to
        // loadPlusOneTypes.
        loadPlusOneTypes(activity, onResponse, onError, onRequest, activity.getCredentials(), activity.getCityId(), activity.getDeviceInfo());
    }

    public List<PlusOneType> getPassengerTypes(@NonNull BaseRiderActivity2 activity) {
        // the in-memory cache is used for up to one hour
        List<PlusOneType> passenger = cachedPassengerTypes != null && (System.currentTimeMillis() - cachedPassengerTypes.first < 3600000L) ?
                cachedPassengerTypes.second : fetchPlusOneTypes(activity);

        if (!ListUtils.isEmpty(passenger)) {
            // Each copy keeps the id, current count and min count and nulls out the other fields.
            // Types with a current count of zero are dropped, so [A:2, B:0] returns just a copy of
            // A. If every count is zero, the result is an empty list, not null.
            return (List<PlusOneType>) streamPassengerTypes(passenger, plusOneType -> new PlusOneType(plusOneType.getId(),
                                                                                                     plusOneType.getCurrentPassengersCount(),
                                                                                                     null,
                                                                                                     plusOneType.getMinPassengersCount(),
                                                                                                     null, null, null))
                    .filter((io.reactivex.functions.Predicate<PlusOneType>) plusOneType -> plusOneType.getCurrentPassengersCount() > 0)
                    .toList()
                    .blockingGet();
        }

        // Reached only when the source list is null or empty; the stale in-memory entry is
        // discarded.
        cachedPassengerTypes = null;
        return null;
    }

    /**
     * Builds a new PlusOneType for each element with every field copied. A null or empty source
     * gives null.
     */
    private List<PlusOneType> copyPassengerTypes(@Nullable List<PlusOneType> src) {
        if (!ListUtils.isEmpty(src)) {
            return (List<PlusOneType>) streamPassengerTypes(src, plusOneType -> new PlusOneType(plusOneType.getId(),
                                                                                                plusOneType.getCurrentPassengersCount(),
                                                                                                plusOneType.getMaxPassengersCount(),
                                                                                                plusOneType.getMinPassengersCount(),
                                                                                                plusOneType.getSubtitle(),
                                                                                                plusOneType.getTitle(),
                                                                                                plusOneType.getIcon())).toList().blockingGet();
        }

        return null;
    }

    /**
     * Stores a fresh timestamp with a copied list, so later edits to the source elements do not
     * reach the cache. An empty non-null list is stored as a pair with a null list.
     */
    public void cachePassengerTypes(@Nullable List<PlusOneType> src) {
        if (src != null) {
            cachedPassengerTypes = new Pair<>(System.currentTimeMillis(), copyPassengerTypes(src));
        } else {
            cachedPassengerTypes = null;
        }
    }

    /**
     * Sums current counts, so [2, 1] gives 3. A null or empty list gives 0.
     */
    public static int countCurrentPassengers(@Nullable List<PlusOneType> plusOneTypes) {
        if (!ListUtils.isEmpty(plusOneTypes)) {
            return Observable.fromIterable(plusOneTypes).map(plusOneType -> plusOneType.getCurrentPassengersCount()).reduce(0, (accumulatedPassengers, currentPassengers) -> accumulatedPassengers + currentPassengers).blockingGet();
        }

        return 0;
    }

    /**
     * When the extra-passenger step is allowed, the count comes from the plus-one types; otherwise
     * the caller's count is returned unchanged.
     */
    public int resolvePassengerCount(int sourcePassengerCount, @Nullable List<PlusOneType> plusOneTypes) {
        return featureToggleRepository.isAddExtraPassengerStepAllowed() ? countCurrentPassengers(plusOneTypes) : sourcePassengerCount;
    }

    /**
     * Returns null when the repository has no saved response for the activity's city.
     */
    public List<PlusOneType> fetchPlusOneTypes(@NonNull BaseRiderActivity2 activity) {
        return ObjectUtils.resolveOrNull(() -> plusOneTypeRepository.getPlusOneTypes(activity.getCityId()).getPlusOneType());
    }

    /**
     * A null or empty response is reported to onError with the generic server error string. When
     * onError is null, both that case and API errors are only logged.
     */
    private void sendPlusOneRequest(@NonNull Context context,
                                    @NonNull ResponseListener<PassengerConfirmationResponse> onResponse,
                                    @Nullable ErrorListener onError,
                                    AuthSession session,
                                    Long cityId,
                                    ClientContext clientContext) {
        new PassengersTypesRequest(session, cityId, clientContext, passengerConfirmationResponse -> {
            logger.debug("ConcessionPlusOne: response received");
            if (passengerConfirmationResponse != null && !ListUtils.isEmpty(passengerConfirmationResponse.getPlusOneType())) {
                onResponse.onResponse(passengerConfirmationResponse);
            } else {
                if (onError != null) {
                    logger.debug("ConcessionPlusOne: empty response received");
                    onError.onErrorResponse(new APIError(context.getResources().getString(R.string.error_server)));
                }
            }
        }, apiError -> {
            logger.error("ConcessionPlusOne: onErrorResponse", apiError);
            if (onError != null) {
                onError.onErrorResponse(apiError);
            }
        }).send();
    }

    /**
     * fromIterable over an in-memory list emits synchronously, which is why callers can use
     * blockingGet.
     */
    private Observable<PlusOneType> streamPassengerTypes(@NonNull List<PlusOneType> src, Function<PlusOneType, PlusOneType> mapper) {
        return Observable.fromIterable(src).map(mapper);
    }
}
