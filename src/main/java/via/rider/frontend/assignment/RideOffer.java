/*
 * Wraps a Proposal with the extra values needed to present it as an offer: booking type, supplier,
 * drop-off ETA info, an info message, labels and several flags. Jackson builds it through the
 * annotated constructor and then sets shared_taxi_beta on its own field, while the getters write
 * each key back. Some keys repeat ones that Proposal also carries, such as proposal_type,
 * currency, ride_category_label and low_emission, and the two copies are read independently.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One of the proposals offered to the rider, with how to show it.
 */
public class RideOffer implements Serializable {

    private final BookingType mProposalType;
    private final Proposal mProposal;
    private final RideSupplier mRideSupplier;
    private final DoEtaInfo mDoEtaInfo;
    /**
     * Under Jackson's default settings, a primitive flag like this one becomes false when its key
     * is missing, so absent and false cannot be told apart.
     */
    private final boolean mHighWay;
    private final String mCurrency;
    private final InfoMessage mProposalInfoText;
    private final boolean mLowEmission;
    private final String mRideCategoryLabel;
    private final String mCallToActionButtonText;
    /**
     * Kept boxed so a missing wav key stays null; isWav turns that null into false.
     */
    private final Boolean mWav;
    private final boolean mAirportExpress;
    private final boolean mNew;
    private final Boolean mShowPublicTransportWfr;
    /**
     * Not a constructor parameter and not final: Jackson sets it directly from shared_taxi_beta
     * after construction, and it stays false when that key is absent.
     */
    @JsonProperty("shared_taxi_beta")
    private boolean mSharedTaxiBeta;

    @JsonCreator
    public RideOffer(@JsonProperty("proposal_type") BookingType proposalType,
                     @JsonProperty("proposal") Proposal proposal,
                     @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                     @JsonProperty("do_eta_info") DoEtaInfo doEtaInfo,
                     @JsonProperty("high_way") boolean highWay,
                     @JsonProperty("currency") String currency,
                     @JsonProperty("proposal_info_text") InfoMessage proposalInfoText,
                     @JsonProperty("low_emission") boolean lowEmission,
                     @JsonProperty("ride_category_label") String rideCategoryLabel,
                     @JsonProperty("call_to_action_button_text") String callToActionButtonText,
                     @JsonProperty("wav") Boolean wav,
                     @JsonProperty("airport_express") boolean airportExpress,
                     @JsonProperty("new") boolean isNew,
                     @JsonProperty("show_public_transport_wfr") Boolean showPublicTransportWfr) {
        mProposalType = proposalType;
        mProposal = proposal;
        mRideSupplier = rideSupplier;
        mDoEtaInfo = doEtaInfo;
        mHighWay = highWay;
        mCurrency = currency;
        mProposalInfoText = proposalInfoText;
        mLowEmission = lowEmission;
        mRideCategoryLabel = rideCategoryLabel;
        mCallToActionButtonText = callToActionButtonText;
        mWav = wav;
        mAirportExpress = airportExpress;
        mNew = isNew;
        mShowPublicTransportWfr = showPublicTransportWfr;
    }

    @JsonProperty("proposal_type")
    public BookingType getProposalType() {
        return mProposalType;
    }

    @JsonProperty("proposal")
    public Proposal getProposal() {
        return mProposal;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("do_eta_info")
    public DoEtaInfo getDoEtaInfo() {
        return mDoEtaInfo;
    }

    @JsonProperty("high_way")
    public boolean isHighWay() {
        return mHighWay;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("proposal_info_text")
    public InfoMessage getProposalInfoText() {
        return mProposalInfoText;
    }

    @JsonProperty("low_emission")
    public boolean isLowEmission() {
        return mLowEmission;
    }

    @JsonProperty("ride_category_label")
    public String getRideCategoryLabel() {
        return mRideCategoryLabel;
    }

    @JsonProperty("call_to_action_button_text")
    public String getCallToActionButtonText() {
        return mCallToActionButtonText;
    }

    /**
     * Unboxes safely, so a null mWav returns false instead of throwing. For example, when wav is
     * absent the field is null, this returns false, and serializing writes false rather than null.
     */
    @JsonProperty("wav")
    public boolean isWav() {
        return mWav != null && mWav;
    }

    @JsonProperty("airport_express")
    public boolean isAirportExpress() {
        return mAirportExpress;
    }

    @JsonProperty("new")
    public boolean isNew() {
        return mNew;
    }

    /**
     * Applies the same null-to-false rule as isWav to show_public_transport_wfr.
     */
    @JsonProperty("show_public_transport_wfr")
    public boolean isShowPublicTransportWfr() {
        return mShowPublicTransportWfr != null && mShowPublicTransportWfr;
    }

    /**
     * Has no JsonProperty annotation of its own; the value comes from the annotated field.
     */
    public boolean isSharedTaxiBeta() {
        return mSharedTaxiBeta;
    }
}
