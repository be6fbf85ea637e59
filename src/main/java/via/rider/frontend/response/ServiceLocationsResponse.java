/*
 * Describes the service's locations and whether the service is running. It holds a list of
 * LocationItem, an active flag, a header and body for the inactive case, and a flag for manual
 * selection at dropoff. Jackson fills it through the creator, and the getters echo the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.LocationItem;
import via.rider.infra.frontend.response.BaseResponse;

public class ServiceLocationsResponse extends BaseResponse {
    private List<LocationItem> mLocations;
    /**
     * This is a primitive boolean, so a missing "is_service_active" key reads as false under
     * Jackson's defaults, the same as an explicit false.
     */
    private boolean mIsServiceActive;
    /**
     * The header and body are plain strings kept as sent. Nothing here ties them to
     * mIsServiceActive, so they may be present even when the service is active.
     */
    private String mServiceInactiveErrorHeader;
    private String mServiceInactiveErrorBody;
    /**
     * Also a primitive, so it defaults to false when "show_manual_selection_at_dropoff" is absent.
     */
    private boolean mShowManualSelectionAtDropoff;

    @JsonCreator
    public ServiceLocationsResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("locations") List<LocationItem> locations,
                                    @JsonProperty("is_service_active") boolean serviceActive,
                                    @JsonProperty("service_inactive_error_header") String header,
                                    @JsonProperty("service_inactive_error_body") String body,
                                    @JsonProperty("show_manual_selection_at_dropoff") boolean showManualSelectionAtDropoff) {
        super(uuid);
        mLocations = locations;
        mIsServiceActive = serviceActive;
        mServiceInactiveErrorHeader = header;
        mServiceInactiveErrorBody = body;
        mShowManualSelectionAtDropoff = showManualSelectionAtDropoff;
    }

    @JsonProperty("locations")
    public List<LocationItem> getLocations() {
        return mLocations;
    }

    @JsonProperty("service_inactive_error_body")
    public String getServiceInactiveErrorBody() {
        return mServiceInactiveErrorBody;
    }

    @JsonProperty("service_inactive_error_header")
    public String getServiceInactiveErrorHeader() {
        return mServiceInactiveErrorHeader;
    }

    @JsonProperty("is_service_active")
    public boolean isServiceActive() {
        return mIsServiceActive;
    }

    @JsonProperty("show_manual_selection_at_dropoff")
    public boolean isShowManualSelectionAtDropoff() {
        return mShowManualSelectionAtDropoff;
    }
}
