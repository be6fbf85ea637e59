/*
 * Asks the server for ride options for one ride request, on top of the shared request fields. It
 * pairs the RideDetails and pricing scheme with a set of client capability flags and A/B test
 * values. The capability flags other than second_proposal_support are nullable Booleans marked
 * NON_NULL, so a null flag is left out of the JSON rather than sent as false.
 * second_proposal_support is a primitive with no null state, so it goes out as true or false. The
 * getters also emit three fixed properties that no constructor argument can change: sandbox,
 * support_flex and supported_features.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import via.rider.frontend.assignment.RideDetails;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RideRequestOptionsBody extends CommonRequest {
    private final RideDetails rideRequest;
    private final Long pricingSchemeId;
    private final boolean secondProposalSupport;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Boolean supportMultipleProposals;

    /**
     * A/B values go under ab_tests as a map with values of any type. The map reference is kept
     * rather than copied, and a null map is omitted.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ab_tests")
    private final Map<String, ?> mABValues;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_shared_taxi")
    private final Boolean supportSharedTaxi;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_via_express")
    private final Boolean supportViaExpress;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_announcement")
    private final Boolean supportAnnouncement;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_via_private")
    private final Boolean supportViaPrivate;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_mandatory_expense")
    private final Boolean supportMandatoryExpense;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("support_public_transport")
    private final Boolean supportPublicTransport;

    @JsonProperty("supported_features")
    private List<String> supportedFeatures;

    @JsonCreator
    public RideRequestOptionsBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                                  @JsonProperty("city_id") Long city_id,
                                  @JsonProperty("ride_request") RideDetails rideRequest,
                                  @JsonProperty("pricing_scheme_id") Long pricingSchemeId,
                                  @JsonProperty("client_details") ClientContext client_details,
                                  @JsonProperty("second_proposal_support") boolean secondProposalSupport,
                                  @JsonProperty("support_multiple_proposals") Boolean supportMultipleProposals,
                                  @JsonProperty("ab_tests") Map<String, ?> abValues,
                                  @JsonProperty("support_shared_taxi") Boolean supportSharedTaxi,
                                  @JsonProperty("support_via_express") Boolean supportViaExpress,
                                  @JsonProperty("support_announcement") Boolean supportAnnouncement,
                                  @JsonProperty("support_via_private") Boolean supportViaPrivate,
                                  @JsonProperty("support_mandatory_expense") Boolean supportMandatoryExpense,
                                  @JsonProperty("support_public_transport") Boolean supportPublicTransport) {
        super(whos_asking, city_id, client_details);
        this.rideRequest = rideRequest;
        this.pricingSchemeId = pricingSchemeId;
        this.secondProposalSupport = secondProposalSupport;
        this.supportMultipleProposals = supportMultipleProposals == null ? null : supportMultipleProposals;
        this.mABValues = abValues;
        this.supportSharedTaxi = supportSharedTaxi;
        this.supportViaExpress = supportViaExpress;
        this.supportAnnouncement = supportAnnouncement;
        this.supportViaPrivate = supportViaPrivate;
        this.supportMandatoryExpense = supportMandatoryExpense;
        this.supportPublicTransport = supportPublicTransport;
        // Arrays.asList gives a fixed-size list, so adding or removing entries later throws
        // UnsupportedOperationException. Its three entries, MULTI_LEG, SKIP_BILLING_2.0 and
        // INTER_MODAL, go out with every options request.
        supportedFeatures = Arrays.asList("MULTI_LEG",
                "SKIP_BILLING_2.0",
                "INTER_MODAL");
    }

    @JsonProperty("ab_tests")
    public Map<String, ?> getABValues() {
        return mABValues;
    }

    /**
     * The pricing scheme id and the ride request carry no NON_NULL rule, unlike the capability
     * flags.
     */
    @JsonProperty("pricing_scheme_id")
    public Long getPricingSchemeId() {
        return pricingSchemeId;
    }

    @JsonProperty("ride_request")
    public RideDetails getRideRequest() {
        return rideRequest;
    }

    /**
     * This getter has no NON_NULL annotation of its own. The rule comes from the field, which
     * Jackson merges with this getter under the same name.
     */
    @JsonProperty("support_public_transport")
    public Boolean getSupportPublicTransport() {
        return supportPublicTransport;
    }

    /**
     * sandbox has no field or constructor argument behind it, so every options request sends it as
     * true.
     */
    @JsonProperty("sandbox")
    public boolean getSandbox() {
        return true;
    }

    @JsonProperty("supported_features")
    public List<String> getSupportedFeatures() {
        return supportedFeatures;
    }

    /**
     * support_flex is likewise fixed at true for every instance.
     */
    @JsonProperty("support_flex")
    public boolean getSupportFlex() {
        return true;
    }

    @JsonProperty("support_announcement")
    public Boolean isAnnouncementSupported() {
        return supportAnnouncement;
    }

    @JsonProperty("support_mandatory_expense")
    public Boolean isMandatoryExpenseSupported() {
        return supportMandatoryExpense;
    }

    @JsonProperty("second_proposal_support")
    public boolean isSecondProposalSupported() {
        return secondProposalSupport;
    }

    @JsonProperty("support_shared_taxi")
    public Boolean isSharedTaxiSUpported() {
        return supportSharedTaxi;
    }

    @JsonProperty("support_multiple_proposals")
    public Boolean isSupportMultipleProposals() {
        return supportMultipleProposals;
    }

    @JsonProperty("support_via_express")
    public Boolean isViaExpressSupported() {
        return supportViaExpress;
    }

    @JsonProperty("support_via_private")
    public Boolean isViaPrivateSupported() {
        return supportViaPrivate;
    }
}
