package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One of the proposals offered to the rider, with how to show it.
 */
public class RideOffer implements Serializable {

    private final Proposal mProposal;
    private final RideSupplier mRideSupplier;
    private final String mProposalType;
    private final DoEtaText mDoEtaInfo;
    private final String mRideCategoryLabel;
    private final String mCallToActionButtonText;
    private final String mProposalInfoText;
    private final String mCurrency;
    private final Boolean mHighWay;
    private final Boolean mLowEmission;
    private final Boolean mAirportExpress;
    private final Boolean mNew;
    private final Boolean mWav;
    private final Boolean mSharedTaxiBeta;
    private final Boolean mShowPublicTransportWfr;

    @JsonCreator
    public RideOffer(@JsonProperty("proposal") Proposal proposal,
                     @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                     @JsonProperty("proposal_type") String proposalType,
                     @JsonProperty("do_eta_info") DoEtaText doEtaInfo,
                     @JsonProperty("ride_category_label") String rideCategoryLabel,
                     @JsonProperty("call_to_action_button_text") String callToActionButtonText,
                     @JsonProperty("proposal_info_text") String proposalInfoText,
                     @JsonProperty("currency") String currency,
                     @JsonProperty("high_way") Boolean highWay,
                     @JsonProperty("low_emission") Boolean lowEmission,
                     @JsonProperty("airport_express") Boolean airportExpress,
                     @JsonProperty("new") Boolean isNew,
                     @JsonProperty("wav") Boolean wav,
                     @JsonProperty("shared_taxi_beta") Boolean sharedTaxiBeta,
                     @JsonProperty("show_public_transport_wfr") Boolean showPublicTransportWfr) {
        mProposal = proposal;
        mRideSupplier = rideSupplier;
        mProposalType = proposalType;
        mDoEtaInfo = doEtaInfo;
        mRideCategoryLabel = rideCategoryLabel;
        mCallToActionButtonText = callToActionButtonText;
        mProposalInfoText = proposalInfoText;
        mCurrency = currency;
        mHighWay = highWay;
        mLowEmission = lowEmission;
        mAirportExpress = airportExpress;
        mNew = isNew;
        mWav = wav;
        mSharedTaxiBeta = sharedTaxiBeta;
        mShowPublicTransportWfr = showPublicTransportWfr;
    }

    @JsonProperty("proposal")
    public Proposal getProposal() {
        return mProposal;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("proposal_type")
    public String getProposalType() {
        return mProposalType;
    }

    @JsonProperty("do_eta_info")
    public DoEtaText getDoEtaInfo() {
        return mDoEtaInfo;
    }

    @JsonProperty("ride_category_label")
    public String getRideCategoryLabel() {
        return mRideCategoryLabel;
    }

    @JsonProperty("call_to_action_button_text")
    public String getCallToActionButtonText() {
        return mCallToActionButtonText;
    }

    @JsonProperty("proposal_info_text")
    public String getProposalInfoText() {
        return mProposalInfoText;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("high_way")
    public Boolean isHighWay() {
        return mHighWay;
    }

    @JsonProperty("low_emission")
    public Boolean isLowEmission() {
        return mLowEmission;
    }

    @JsonProperty("airport_express")
    public Boolean isAirportExpress() {
        return mAirportExpress;
    }

    @JsonProperty("new")
    public Boolean isNew() {
        return mNew;
    }

    @JsonProperty("wav")
    public Boolean isWav() {
        return mWav;
    }

    @JsonProperty("shared_taxi_beta")
    public Boolean isSharedTaxiBeta() {
        return mSharedTaxiBeta;
    }

    @JsonProperty("show_public_transport_wfr")
    public Boolean isShowPublicTransportWfr() {
        return mShowPublicTransportWfr;
    }
}
