/*
 * Serializable location with coordinates, a full address, region, short street address and name,
 * built from an Android Address or from raw values.
 */
package via.rider.model;

import android.location.Address;

import java.io.Serializable;

import via.rider.util.address.AddressUtils;

public class Place implements Serializable {
    /**
     * Protected so subclasses such as ExtendedPlace can set the name.
     */
    protected String name;
    private double latitude;
    private double longitude;
    private String address;
    private String region;
    private String shortAddress;

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }

    public Place(Address address) {
        // Any coordinate the address lacks stays at 0.0.
        if (address.hasLatitude()) {
            this.latitude = address.getLatitude();
        }

        if (address.hasLongitude()) {
            this.longitude = address.getLongitude();
        }

        // The full address and the street come from AddressUtils; the name is the address's
        // feature name.
        this.address = AddressUtils.formatFullAddress(address);
        this.name = address.getFeatureName();
        this.shortAddress = AddressUtils.getStreet(address);
    }

    /**
     * Name, region and short address stay null here.
     */
    public Place(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Like the three-value constructor but also sets region; name and short address stay null.
     */
    public Place(double latitude, double longitude, String address, String region) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.region = region;
    }


    public Place() {
    }
}
