/*
 * Parses a geocoding reply, which is a status plus a list of results, and turns it into an
 * AddressInfo. getAddressEntity checks that the list has entries and picks one result through
 * getFirstAddressWithRouteComponent. It builds AddressComponents from that result, and the
 * formatter chosen by AddressFormatterFactory produces the display string.
 */
package via.rider.frontend.response;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.geocode.AddressComponent;
import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.geocode.GeocodedGeometry.LocationType;
import via.rider.frontend.geocode.GeocodingResult;
import via.rider.infra.frontend.response.BaseResponse;
import via.rider.infra.utils.ListUtils;
import via.rider.model.AddressInfo;
import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatterFactory;

public class GeocodeResponse extends BaseResponse {
    private GeocodeStatus mStatus;
    private List<GeocodingResult> mGeocodedAddresses;

    @JsonCreator
    public GeocodeResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("status") GeocodeStatus status,
                           @JsonProperty("results") List<GeocodingResult> geocodedAddresses) {
        super(uuid);
        mStatus = status;
        mGeocodedAddresses = geocodedAddresses;
    }

    /**
     * Falls back to area when administrativeAreaName is null or zero length, since
     * TextUtils.isEmpty treats both as empty. For example, ("", "Queens") gives "Queens".
     */
    @JsonIgnore
    private String getAdministrativeAreaName(String administrativeAreaName, String area) {
        return TextUtils.isEmpty(administrativeAreaName) ? area : administrativeAreaName;
    }

    /**
     * Scans results in order and returns the first one whose address components include a "route"
     * type. With results [A (locality only), B (route)] it returns B. If no result has a route, it
     * returns the first result, so the list must hold at least one entry; getAddressEntity checks
     * this before calling.
     */
    private GeocodingResult getFirstAddressWithRouteComponent() {
        if(mGeocodedAddresses != null) {
            for(GeocodingResult geocodingResult : mGeocodedAddresses) {
                for(AddressComponent component : geocodingResult.getAddressComponents()) {
                    if (component.getTypes().contains("route")) {
                        return geocodingResult;
                    }
                }
            }
        }

        return mGeocodedAddresses.get(0);
    }

    /**
     * With no results it returns an AddressInfo holding an empty string. Otherwise the formatted
     * string, its components and the geometry's location type go into AddressInfo together.
     */
    public AddressInfo getAddressEntity() {
        if (!ListUtils.isEmpty(getGeocodedAddressList())) {
            GeocodingResult feature = getFirstAddressWithRouteComponent();
            LocationType locationType = feature.getGeometry().getLocationType();
            AddressComponents addressComponents = new AddressComponents(feature);
            String formatAddress = AddressFormatterFactory.formatAddress(addressComponents).format(addressComponents);
            return new AddressInfo(formatAddress, addressComponents, locationType);
        }
        return new AddressInfo("");
    }

    @JsonProperty("results")
    public List<GeocodingResult> getGeocodedAddressList() {
        return mGeocodedAddresses;
    }

    @JsonProperty("status")
    @Nullable
    public GeocodeStatus getStatus() {
        return mStatus;
    }
}
