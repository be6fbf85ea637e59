/*
 * Carries ride feedback (ride, driver and passenger ids, a comment and the feedback supplier type)
 * between Android components as a Parcelable.
 */
package via.rider.model;

import android.os.Parcel;
import android.os.Parcelable;

import via.rider.frontend.assignment.RideSupplier;

public class RideFeedbackParcel implements Parcelable {

    private Long rideId;

    private Long driverId;

    private Long passengerId;

    private String comment;

    private RideSupplier feedbackType;

    public Long getRideId() {
        return rideId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three ids and feedbackType must be non-null when written, because writeLong unboxes
        // each Long and ordinal() needs an instance.
        dest.writeLong(this.rideId);
        dest.writeLong(this.driverId);
        dest.writeLong(this.passengerId);
        dest.writeString(this.comment);
        // The type travels as its ordinal, so reordering RideSupplier's constants changes what
        // existing parcels decode to.
        dest.writeInt(this.feedbackType.ordinal());
    }

    public RideFeedbackParcel(Long rideId, Long driverId, Long passengerId, String comment, RideSupplier feedbackType) {
        this.rideId = rideId;
        this.driverId = driverId;
        this.passengerId = passengerId;
        this.comment = comment;
        this.feedbackType = feedbackType;
    }

    /**
     * Reads in the order writeToParcel writes: three ids, the comment, then the ordinal, which is
     * looked up in RideSupplier.values().
     */
    private RideFeedbackParcel(Parcel in) {
        this.rideId = in.readLong();
        this.driverId = in.readLong();
        this.passengerId = in.readLong();
        this.comment = in.readString();
        this.feedbackType = RideSupplier.values()[in.readInt()];
    }

    public static final Parcelable.Creator<RideFeedbackParcel> CREATOR = new Parcelable.Creator<RideFeedbackParcel>() {
        @Override
        public RideFeedbackParcel createFromParcel(Parcel source) {
            return new RideFeedbackParcel(source);
        }

        @Override
        public RideFeedbackParcel[] newArray(int size) {
            return new RideFeedbackParcel[size];
        }
    };


}
