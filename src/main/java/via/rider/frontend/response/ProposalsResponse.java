/*
 * Holds the ride proposals returned for a request: one proposal, a list of ride offers, the ride
 * supplier, pricing and currency details, expense-code data, a zoom time and any unavailable
 * providers. Jackson fills the final fields through the annotated constructor. Header text,
 * frequency header and cost disclaimer are not constructor arguments, so they stay null until
 * their setters are called after parsing. proposal and rideSupplier are protected, so subclasses
 * can read them directly.
 */
package via.rider.frontend.response;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.ExpenseCodeDetails;
import via.rider.frontend.assignment.ExpenseCodeType;
import via.rider.frontend.assignment.Proposal;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.UnavailableProvider;
import via.rider.frontend.assignment.status.FrequencyHeader;
import via.rider.infra.frontend.response.BaseResponse;

public class ProposalsResponse extends BaseResponse {
    @Nullable
    private String mHeaderText;
    private final List<RideOffer> proposals;
    protected final Proposal proposal;
    /**
     * NON_NULL on this field drops "pricing_message" from serialized output when the value is
     * null, instead of writing an explicit null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("pricing_message")
    private String mPricingMessage;
    private final String currencyCode;
    private final ExpenseCodeType expenseCodeType;
    private final ExpenseCodeDetails expenseCodeDetails;
    /**
     * This is a primitive int, so under Jackson's default handling of missing creator properties,
     * a reply without "zoom_time_in_seconds" yields 0 rather than null.
     */
    private final int zoomTimeInSeconds;
    private FrequencyHeader mFrequencyHeader;
    private String mCostDisclaimer;

    @Nullable
    private final List<UnavailableProvider> mUnavailableProviders;

    protected final RideSupplier rideSupplier;

    @JsonCreator
    public ProposalsResponse(@JsonProperty("uuid") String uuid,
                             @JsonProperty("proposal") Proposal proposal,
                             @JsonProperty("proposals") List<RideOffer> proposals,
                             @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                             @JsonProperty("pricing_message") String pricingMessage,
                             @JsonProperty("currency_code") String currencyCode,
                             @JsonProperty("zoom_time_in_seconds") int zoomTimeInSeconds,
                             @JsonProperty("expense_code_type") ExpenseCodeType expenseCodeType,
                             @JsonProperty("expense_code_details") ExpenseCodeDetails expenseCodeDetails,
                             @JsonProperty("unavailable_providers") List<UnavailableProvider> unavailableProviders) {
        super(uuid);
        this.proposals = proposals;
        this.proposal = proposal;
        this.rideSupplier = rideSupplier;
        mPricingMessage = pricingMessage;
        this.currencyCode = currencyCode;
        this.zoomTimeInSeconds = zoomTimeInSeconds;
        this.expenseCodeType = expenseCodeType;
        this.expenseCodeDetails = expenseCodeDetails;
        mUnavailableProviders = unavailableProviders;
    }

    public String getCostDisclaimer() {
        return mCostDisclaimer;
    }

    @JsonProperty("currency_code")
    public String getCurrencyCode() {
        return currencyCode;
    }

    @JsonProperty("expense_code_details")
    public ExpenseCodeDetails getExpenseCodeDetails() {
        return expenseCodeDetails;
    }

    @JsonProperty("expense_code_type")
    public ExpenseCodeType getExpenseCodeType() {
        return expenseCodeType;
    }

    public FrequencyHeader getFrequencyHeader() {
        return mFrequencyHeader;
    }

    @Nullable
    public String getHeaderText() {
        return mHeaderText;
    }

    @JsonProperty("pricing_message")
    public String getPricingMessage() {
        return mPricingMessage;
    }

    @JsonProperty("proposal")
    public Proposal getProposal() {
        return proposal;
    }

    @JsonProperty("proposals")
    public List<RideOffer> getProposals() { return proposals; }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    @JsonProperty("unavailable_providers")
    @Nullable
    public List<UnavailableProvider> getUnavailableProviders() {
        return mUnavailableProviders;
    }

    @JsonProperty("zoom_time_in_seconds")
    public int getZoomTimeInSeconds() {
        return zoomTimeInSeconds;
    }

    /**
     * Unlike the parsed fields, this value can change after construction. It is stored as given
     * for later getCostDisclaimer calls, and passing null clears it.
     */
    public void setCostDisclaimer(String costDisclaimer) {
        mCostDisclaimer = costDisclaimer;
    }

    /**
     * Nothing in parsing fills this value. It remains null until this setter is called, and
     * getFrequencyHeader returns whatever was last set.
     */
    public void setFrequencyHeader(FrequencyHeader frequencyHeader) {
        mFrequencyHeader = frequencyHeader;
    }

    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }
}
