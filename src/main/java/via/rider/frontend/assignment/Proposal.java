/*
 * Represents one server proposal: its ids, type string, RideInfo, RideSupplier, category label,
 * currency, expiry and a few flags. Jackson creates it through the annotated constructor, and each
 * getter carries the same key, so a serialized Proposal reads back into the same set of fields.
 * All fields are final and boxed, so every missing key leaves null rather than a default value.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A ride the server proposes.
 */
public class Proposal implements Serializable {

    /**
     * Two identifiers sit side by side, a numeric id and a UUID string; nothing here ties one to
     * the other.
     */
    private final Long mProposalId;
    private final String mProposalUUID;
    /**
     * Kept as a free string here, unlike the BookingType enum that RideOffer reads from its own
     * proposal_type key.
     */
    private final String mProposalType;
    private final RideInfo mRideInfo;
    private final RideSupplier mRideSupplier;
    private final String mRideCategoryLabel;
    private final String mCurrency;
    /**
     * Passed through exactly as received; no unit, clock or countdown is attached to this value in
     * this class.
     */
    private final Double mTimeToExpiry;
    private final Boolean mLowEmission;
    private final Long mPrescheduledRideId;
    private final Boolean mQrBadgeDisplayed;

    @JsonCreator
    public Proposal(@JsonProperty("proposal_id") Long proposalId,
                    @JsonProperty("proposal_uuid") String proposalUUID,
                    @JsonProperty("proposal_type") String proposalType,
                    @JsonProperty("ride_info") RideInfo rideInfo,
                    @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                    @JsonProperty("ride_category_label") String rideCategoryLabel,
                    @JsonProperty("currency") String currency,
                    @JsonProperty("time_to_expiry") Double timeToExpiry,
                    @JsonProperty("low_emission") Boolean lowEmission,
                    @JsonProperty("prescheduled_ride_id") Long prescheduledRideId,
                    @JsonProperty("qr_badge_displayed") Boolean qrBadgeDisplayed) {
        mProposalId = proposalId;
        mProposalUUID = proposalUUID;
        mProposalType = proposalType;
        mRideInfo = rideInfo;
        mRideSupplier = rideSupplier;
        mRideCategoryLabel = rideCategoryLabel;
        mCurrency = currency;
        mTimeToExpiry = timeToExpiry;
        mLowEmission = lowEmission;
        mPrescheduledRideId = prescheduledRideId;
        mQrBadgeDisplayed = qrBadgeDisplayed;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return mProposalId;
    }

    @JsonProperty("proposal_uuid")
    public String getProposalUUID() {
        return mProposalUUID;
    }

    @JsonProperty("proposal_type")
    public String getProposalType() {
        return mProposalType;
    }

    @JsonProperty("ride_info")
    public RideInfo getRideInfo() {
        return mRideInfo;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty("ride_category_label")
    public String getRideCategoryLabel() {
        return mRideCategoryLabel;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("time_to_expiry")
    public Double getTimeToExpiry() {
        return mTimeToExpiry;
    }

    /**
     * Returns a boxed Boolean that is null when the key was absent. Using it directly in a
     * condition unboxes it and throws NullPointerException in that case.
     */
    @JsonProperty("low_emission")
    public Boolean isLowEmission() {
        return mLowEmission;
    }

    @JsonProperty("prescheduled_ride_id")
    public Long getPrescheduledRideId() {
        return mPrescheduledRideId;
    }

    /**
     * Follows the same null rule as isLowEmission.
     */
    @JsonProperty("qr_badge_displayed")
    public Boolean isQrBadgeDisplayed() {
        return mQrBadgeDisplayed;
    }
}
