/*
 * Describes one past ride attached to a payment event: its id, passenger count and pickup time,
 * origin and destination addresses as string lists, driver and vehicle text, price strings, and
 * nested supplier, persona and live support values. Jackson builds it through the annotated
 * constructor, and each getter writes its field back under the same snake_case key.
 */
package via.rider.frontend.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.persona.PersonaType;
import via.rider.frontend.support.TitledButton;

public class RideHistoryDetails implements Serializable {

    /**
     * The id, passenger count and pickup time are primitives, so missing keys give 0 rather than
     * null.
     */
    private long mRideId;
    private int mPassengersCount;
    private double mPickupTs;
    /**
     * The address lists are kept as the same List objects received, so changes made through the
     * getters' results show up in this object.
     */
    private List<String> mOriginAddress;
    private List<String> mDestinationAddress;
    private String mDriverName;
    private String mVanType;
    private String mVanLicensePlate;
    /**
     * Total price and ride cost are held only as strings, so no arithmetic happens here.
     */
    private String mTotalPrice;
    private String mRideCostStr;
    /**
     * Nested values are stored by reference and may be null when their keys are absent.
     */
    private RideSupplier mRideSupplier;
    private PersonaType mPersonaType;
    private TitledButton mLiveSupportComponent;

    /**
     * Assigns every argument to its field without checks, copies or defaults; the fields are never
     * reassigned afterward, because the class has no setters.
     */
    @JsonCreator
    public RideHistoryDetails(
            @JsonProperty(value = "ride_id") long rideId,
            @JsonProperty(value = "number_of_passengers") int passengersCount,
            @JsonProperty(value = "pickup_ts") double pickupTs,
            @JsonProperty(value = "origin_address") List<String> originAddress,
            @JsonProperty(value = "destination_address") List<String> destinationAddress,
            @JsonProperty(value = "driver_name") String driverName,
            @JsonProperty(value = "van_type") String vanType,
            @JsonProperty(value = "van_license_plate") String vanLicensePlate,
            @JsonProperty(value = "total_price") String totalPrice,
            @JsonProperty(value = "ride_cost_str") String rideCostStr,
            @JsonProperty(value = "ride_supplier") RideSupplier rideSupplier,
            @JsonProperty(value = "persona_type") PersonaType personaType,
            @JsonProperty(value = "live_support_component") TitledButton liveSupportComponent) {
        mRideId = rideId;
        mPassengersCount = passengersCount;
        mPickupTs = pickupTs;
        mOriginAddress = originAddress;
        mDestinationAddress = destinationAddress;
        mDriverName = driverName;
        mVanType = vanType;
        mVanLicensePlate = vanLicensePlate;
        mTotalPrice = totalPrice;
        mRideCostStr = rideCostStr;
        mRideSupplier = rideSupplier;
        mPersonaType = personaType;
        mLiveSupportComponent = liveSupportComponent;
    }

    @JsonProperty(value = "destination_address")
    public List<String> getDestinationAddress() {
        return mDestinationAddress;
    }

    @JsonProperty(value = "driver_name")
    public String getDriverName() {
        return mDriverName;
    }

    @JsonProperty(value = "live_support_component")
    public TitledButton getLiveSupportComponent() {
        return mLiveSupportComponent;
    }

    @JsonProperty(value = "origin_address")
    public List<String> getOriginAddress() {
        return mOriginAddress;
    }

    @JsonProperty(value = "number_of_passengers")
    public int getPassengersCount() {
        return mPassengersCount;
    }

    @JsonProperty(value = "persona_type")
    public PersonaType getPersonaType() {
        return mPersonaType;
    }

    /**
     * Returned as the raw double received, with no unit conversion.
     */
    @JsonProperty(value = "pickup_ts")
    public double getPickupTs() {
        return mPickupTs;
    }

    @JsonProperty(value = "ride_cost_str")
    public String getRideCostStr() {
        return mRideCostStr;
    }

    /**
     * A value of 0 means the key was absent or was sent as zero.
     */
    @JsonProperty(value = "ride_id")
    public long getRideId() {
        return mRideId;
    }

    @JsonProperty(value = "ride_supplier")
    public RideSupplier getRideSupplier() {
        return mRideSupplier;
    }

    @JsonProperty(value = "total_price")
    public String getTotalPrice() {
        return mTotalPrice;
    }

    @JsonProperty(value = "van_license_plate")
    public String getVanLicensePlate() {
        return mVanLicensePlate;
    }

    @JsonProperty(value = "van_type")
    public String getVanType() {
        return mVanType;
    }
}
