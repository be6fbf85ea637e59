/*
 * Holds a directions reply: a status and a list of routes. The annotated constructor reads both,
 * and the getters write them back under "status" and "routes".
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.callToAction.DirectionsRoute;
import via.rider.frontend.callToAction.DirectionsStatus;
import via.rider.infra.frontend.response.BaseResponse;

public class RoutesResponse  extends BaseResponse {
    private DirectionsStatus mStatus;
    private List<DirectionsRoute> mRoutes;

    @JsonCreator
    public RoutesResponse(@JsonProperty("uuid") String uuid,
                          @JsonProperty("status") DirectionsStatus status,
                          @JsonProperty("routes") List<DirectionsRoute> routes) {
        super(uuid);
        mStatus = status;
        mRoutes = routes;
    }

    @JsonProperty("routes")
    public List<DirectionsRoute> getRoutes() {
        return mRoutes;
    }

    @JsonProperty("status")
    @Nullable
    public DirectionsStatus getStatus() {
        return mStatus;
    }
}
