/*
 * Value object built where a request is sent. It captures the caller's simple class name, a method
 * name and a connectivity snapshot, and turns them into analytics params or a log string.
 */
package via.rider.infra.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import via.rider.infra.InfraConsts;
import via.rider.infra.ViaInfra;
import via.rider.infra.utils.ConnectivityUtils;

/**
 * Where in the code a request was sent from, and whether the device was online then;
 * reported with the request's failure.
 */
public class RequestFailureInvestigation {

    private final String mOriginClass;
    private final String mOriginMethod;
    private final boolean mHasConnectivity;

    public RequestFailureInvestigation(@NonNull Class<?> originClass, @NonNull String originMethod) {
        // Only the simple name is kept, so an anonymous class gives an empty string here.
        mOriginClass = originClass.getSimpleName();
        mOriginMethod = originMethod;
        // Read once at construction; a null app context counts as offline.
        mHasConnectivity = ConnectivityUtils.isConnected(ViaInfra.getContext());
    }

    public String getOriginClass() {
        return mOriginClass;
    }

    public String getOriginMethod() {
        return mOriginMethod;
    }

    public boolean hasConnectivity() {
        return mHasConnectivity;
    }

    @NonNull
    public Map<String, String> getAnalyticsParams() {
        Map<String, String> params = new HashMap<>();
        // E.g. class RideActivity and method "requestRide" give "RideActivity.requestRide".
        params.put(InfraConsts.MPARTICLE_PARAM_PLACE_IN_CODE, mOriginClass + "." + mOriginMethod);
        params.put(InfraConsts.MPARTICLE_PARAM_CONNECTIVITY, String.valueOf(mHasConnectivity));
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestFailureInvestigation{" + mOriginClass + "." + mOriginMethod
                + ", hasConnectivity=" + mHasConnectivity + "}";
    }
}
