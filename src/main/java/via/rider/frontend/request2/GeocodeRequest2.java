/*
 * Holds a reverse-geocode query as a key and a ready-made "latlng" string, written under exactly
 * those names. The coordinate is stored as given, not built from numbers, and the parent receives
 * null in place of client details.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class GeocodeRequest2 extends BaseRequest2 {

    private String mKey;
    private String mLatLng;


    @JsonCreator
    public GeocodeRequest2(@JsonProperty("key") String key,
                           @JsonProperty("latlng") String latlng) {
        super(null);
        mKey = key;
        mLatLng = latlng;
    }

    @JsonProperty("key")
    public String getKey() {
        return mKey;
    }

    @JsonProperty("latlng")
    public String getLatLng() {
        return mLatLng;
    }
}
