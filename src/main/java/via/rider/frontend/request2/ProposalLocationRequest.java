/*
 * Reports location fixes tied to a proposal, along with the battery level and whether the app is
 * in the background, on top of the shared session, city and client details. Besides storing the
 * caller's values, the constructor fills in a fixed feature list, so every instance advertises the
 * same two features without the caller choosing them.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.geo.LocationFix;
import via.rider.frontend.identity.AuthSession;

@SuppressWarnings("unused")
public class ProposalLocationRequest extends CommonRequest{

    private List<LocationFix> locationData;
    private Long proposalId;
    /**
     * Boxed so that an unknown battery level can be null; it is final and set only in the
     * constructor.
     */
    private final Integer batteryLevel;
    /**
     * Primitive, so a JSON body without "is_background" yields false when Jackson builds the
     * object.
     */
    private boolean isBackground;
    /**
     * The field and the getter carry the same "supported_features" name and form one property.
     */
    @JsonProperty("supported_features")
    private List<String> supportedFeatures;

    @JsonCreator
    public ProposalLocationRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                   @JsonProperty("city_id") Long cityId,
                                   @JsonProperty("location_data") List<LocationFix> locationData,
                                   @JsonProperty("client_details") ClientContext clientContext,
                                   @JsonProperty("proposal_id") Long proposalId,
                                   @JsonProperty("client_battery_level") Integer batteryLevel,
                                   @JsonProperty("is_background") boolean isBackground) {
        super(authSession, cityId, clientContext);
        this.locationData = locationData;
        this.proposalId = proposalId;
        this.batteryLevel = batteryLevel;
        this.isBackground = isBackground;
        // Arrays.asList returns a fixed-size list: reading and set work, but add or remove on what
        // getSupportedFeatures returns throws UnsupportedOperationException.
        supportedFeatures = Arrays.asList("INTER_MODAL", "PENDING_FOR_ASSIGNMENT");
    }

    @JsonProperty("client_battery_level")
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    @JsonProperty("location_data")
    public List<LocationFix> getLocationData() {
        return locationData;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }

    @JsonProperty("supported_features")
    public List<String> getSupportedFeatures() {
        return supportedFeatures;
    }

    @JsonProperty("is_background")
    public boolean isBackground() {
        return isBackground;
    }
}
