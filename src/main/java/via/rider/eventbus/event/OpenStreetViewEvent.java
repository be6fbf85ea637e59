/*
 * Carries a location payload that can cross Android Parcels. Nine values enter through the public
 * constructor, writeToParcel flattens them in a fixed sequence, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. Six of the nine
 * values have getters.
 */
package via.rider.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.geo.GeoPoint;

public class OpenStreetViewEvent implements Parcelable {

    private String label;
    private String subtitle;
    private GeoPoint location;
    private String note;
    private String tag;
    private RideSupplier supplier;
    private int count;
    private Double distance;
    private Long timestamp;


    public OpenStreetViewEvent(String label, String subtitle, GeoPoint location, String note,
                               String tag, RideSupplier supplier,
                               int count, Double distance, Long timestamp) {
        this.label = label;
        this.subtitle = subtitle;
        this.location = location;
        this.note = note;
        this.tag = tag;
        this.supplier = supplier;
        this.count = count;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    /**
     * Returns the value stored from the distance argument, which may be null.
     */
    public Double getHeading() {
        return distance;
    }

    public String getAddressText() {
        return label;
    }

    public String getCorner() {
        return subtitle;
    }

    public String getNote() {
        return note;
    }

    public GeoPoint getPickupLocation() {
        return location;
    }

    /**
     * Returns the value passed as timestamp; it is null when none was given or when the parcel's
     * flag byte was 0.
     */
    public Long getRideId() {
        return timestamp;
    }

    /**
     * Returning 0 means no special contents, such as file descriptors, are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.subtitle);
        dest.writeValue(this.location);
        dest.writeString(this.note);
        dest.writeString(this.tag);
        dest.writeValue(this.supplier);
        dest.writeInt(this.count);
        // Nullable boxed numbers get a presence byte first: a distance of 12.5 writes 1 and then
        // 12.5, while null writes only 0, so the reader knows whether a double follows.
        if (this.distance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.distance);
        }
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timestamp);
        }
    }

    /**
     * Fields are read in the order writeToParcel wrote them; writeValue tags each object with its
     * type, and the class loaders passed here let readValue resolve GeoPoint and RideSupplier.
     */
    protected OpenStreetViewEvent(Parcel in) {
        this.label = in.readString();
        this.subtitle = in.readString();
        this.location = (GeoPoint) in.readValue(GeoPoint.class.getClassLoader());
        this.note = in.readString();
        this.tag = in.readString();
        this.supplier = (RideSupplier) in.readValue(RideSupplier.class.getClassLoader());
        this.count = in.readInt();
        // A flag byte of 0 yields null without consuming a double; any other byte reads the double
        // that follows.
        this.distance = in.readByte() == 0 ? null : in.readDouble();
        this.timestamp = in.readByte() == 0 ? null : in.readLong();
    }

    /**
     * Android looks up this public static field named CREATOR to unmarshal instances; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<OpenStreetViewEvent> CREATOR = new Parcelable.Creator<OpenStreetViewEvent>() {
        @Override
        public OpenStreetViewEvent createFromParcel(Parcel source) {
            return new OpenStreetViewEvent(source);
        }

        @Override
        public OpenStreetViewEvent[] newArray(int size) {
            return new OpenStreetViewEvent[size];
        }
    };
}
