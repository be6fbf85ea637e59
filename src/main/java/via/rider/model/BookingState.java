package via.rider.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.UnavailableProvider;
import via.rider.frontend.assignment.status.FrequencyHeader;
import via.rider.infra.utils.ObjectUtils;

/**
 * The BookingState class represents the state of a booking,
 * including information about the ride proposal, quote,
 * label, details, and other related attributes.
 */
public class BookingState implements Cloneable {
    // The quote associated with the booking.
    private UnavailableProvider quote;

    // The label associated with the booking.
    private String label;

    // The frequency header details of the ride.
    private FrequencyHeader details;

    // The ride offer proposal associated with the booking.
    private RideOffer proposal;

    // Indicates whether to automatically accept the booking.
    private boolean autoAccept;

    /**
     * Constructs a BookingState instance with default values.
     */
    public BookingState() {}

    /**
     * Sets whether to automatically accept the booking.
     *
     * @param autoAccept Indicates if the booking should be auto-accepted.
     */
    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    /**
     * Returns the label of the booking.
     *
     * @return The label of the booking.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the frequency header details of the booking.
     *
     * @return The frequency header details.
     */
    public FrequencyHeader getDetails() {
        return details;
    }

    /**
     * Returns the ride offer proposal associated with the booking.
     *
     * @return The ride offer proposal, or null if not set.
     */
    @Nullable
    public RideOffer getProposal() {
        // proposal has no setter, so it is fixed at construction. The no-argument constructor
        // leaves it null.
        return proposal;
    }

    /**
     * Returns the quote associated with the booking.
     *
     * @return The unavailable provider quote.
     */
    public UnavailableProvider getQuote() {
        return quote;
    }

    /**
     * Checks if the booking has a label that is not empty.
     *
     * @return True if the label is not empty, false otherwise.
     */
    public boolean hasLabel() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
        return !TextUtils.isEmpty(getLabel());
    }

    /**
     * Checks if the booking has details set.
     *
     * @return True if details are not null, false otherwise.
     */
    public boolean hasDetails() {
        // Details are optional; getDetails returns null when this is false.
        return getDetails() != null;
    }

    /**
     * Checks if the booking proposal type is scheduled.
     *
     * @return True if the proposal type is scheduled, false otherwise.
     */
    public boolean isScheduledRide() {
        // The literals are on the left of equals, so a null proposalType gives false rather than
        // throwing. Both "scheduled_rides" and "scheduled_rides_v1" count as scheduled.
        String proposalType = ObjectUtils.resolveOrNull(() -> proposal.getProposal().getProposalType());
        return ("scheduled_rides".equals(proposalType) || "scheduled_rides_v1".equals(proposalType));
    }

    /**
     * Checks if the booking proposal type is a scheduled ride version 1.
     *
     * @return True if the proposal type is scheduled ride v1, false otherwise.
     */
    public boolean isScheduledRideV1() {
        String proposalType = ObjectUtils.resolveOrNull(() -> proposal.getProposal().getProposalType());
        // Matches only "scheduled_rides_v1", so every v1 ride also passes isScheduledRide.
        return ("scheduled_rides_v1".equals(proposalType));
    }

    /**
     * Checks if the booking is set to auto-accept.
     *
     * @return True if auto-accept is enabled, false otherwise.
     */
    public boolean isAutoAccept() {
        return autoAccept;
    }

    /**
     * Checks if the booking has a quote set.
     *
     * @return True if quote is not null, false otherwise.
     */
    public boolean hasQuote() {
        return quote != null;
    }

    /**
     * Constructs a BookingState instance with a specified proposal and auto-accept setting.
     *
     * @param proposal   The ride offer proposal.
     * @param autoAccept Indicates if the booking should be auto-accepted.
     */
    public BookingState(RideOffer proposal, boolean autoAccept) {
        // Neither argument is checked, so proposal may be null. quote, label and details stay
        // unset.
        this.proposal = proposal;
        this.autoAccept = autoAccept;
    }

    /**
     * Sets the quote for the booking.
     *
     * @param quote The unavailable provider quote.
     */
    public void setQuote(UnavailableProvider quote) {
        this.quote = quote;
    }

    /**
     * Creates and returns a shallow copy of this BookingState instance.
     *
     * @return A clone of this instance.
     * @throws CloneNotSupportedException if the object's class does not support the Cloneable interface.
     */
    @Override
    public BookingState clone() throws CloneNotSupportedException {
        // BookingState implements Cloneable, so super.clone does not throw here. The copy is
        // shallow: it shares the same quote, details and proposal objects, so changing them
        // through one shows in the other.
        return (BookingState) super.clone();
    }

    /**
     * Sets the label for the booking.
     *
     * @param label The label to set for the booking.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the frequency header details for the booking.
     *
     * @param details The frequency header details to set.
     */
    public void setDetails(FrequencyHeader details) {
        this.details = details;
    }
}
