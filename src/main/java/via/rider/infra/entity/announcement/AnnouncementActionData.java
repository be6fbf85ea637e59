/*
 * Immutable holder for an announcement's action data: a URL, an integration type and a
 * prescheduled ride id. Jackson builds it through the annotated constructor and writes it back
 * through the annotated getters under the same JSON names.
 */
package via.rider.infra.entity.announcement;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.InfraConsts;

public class AnnouncementActionData implements Serializable {
    private final String mUrl;
    private final String mIntegrationType;
    private final Long mPrescheduledRideId;

    /**
     * Jackson passes null for any of these keys missing from the JSON, which is why the ride id is
     * a boxed Long rather than a long.
     */
    public AnnouncementActionData(
            @JsonProperty(InfraConsts.PARAM_URL) String url,
            @JsonProperty(InfraConsts.PARAM_INTEGRATION_TYPE) String integrationType,
            @JsonProperty(InfraConsts.PARAM_PRESCHEDULED_RIDE_ID) Long preScheduledRideId) {
        mUrl = url;
        mIntegrationType = integrationType;
        mPrescheduledRideId = preScheduledRideId;
    }

    @JsonProperty(InfraConsts.PARAM_INTEGRATION_TYPE)
    public String getIntegrationType() {
        return mIntegrationType;
    }

    @JsonProperty(InfraConsts.PARAM_PRESCHEDULED_RIDE_ID)
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }

    @JsonProperty(InfraConsts.PARAM_URL)
    public String getUrl() {
        return mUrl;
    }
}
