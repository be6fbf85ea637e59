/*
 * Flattens a geocoding result's component list into named string fields, so regional formatters
 * can read parts like street number, route and city directly. The constructor scans every
 * component's types once. getCity and matchesCountry then answer from the filled fields, and
 * AddressFormatterFactory uses the country check to choose a formatter.
 */
package via.rider.util.address.format;

import android.text.TextUtils;

import via.rider.frontend.geocode.AddressComponent;
import via.rider.frontend.geocode.GeocodingResult;

public class AddressComponents {
    /**
     * Every field starts as an empty string, so a part the result never supplies stays "" rather
     * than null.
     */
    public String streetNumber = "";
    public String route = "";
    public String locality = "";
    public String administrativeAreaLevel1 = "";
    public String subpremise = "";
    public String premise = "";
    public String countryCode = "";
    public String sublocalityLevel4 = "";
    public String sublocality = "";
    public String sublocalityLevel3 = "";
    public String sublocalityLevel2 = "";


    public AddressComponents(GeocodingResult result) {
        for (AddressComponent component : result.getAddressComponents()) {
            // A component may carry several types and fill more than one field; if two components
            // share a type, the later one overwrites the earlier.
            for (String type : component.getTypes()) {
                if ("street_number".contentEquals(type)) {

                    streetNumber = component.getLongName();

                } else if ("route".contentEquals(type)) {

                    route = component.getLongName();

                } else if ("locality".contentEquals(type)) {

                    locality = component.getLongName();

                } else if ("administrative_area_level_1".contentEquals(type)) {

                    administrativeAreaLevel1 = component.getLongName();

                } else if ("subpremise".contentEquals(type)) {

                    subpremise = component.getLongName();

                } else if ("country".contentEquals(type)) {

                    // Country keeps the short name, which is the code compared against
                    // AddressFormatterFactory.Country values such as "DE".
                    countryCode = component.getShortName();

                } else if ("sublocality_level_4".contentEquals(type)) {

                    sublocalityLevel4 = component.getLongName();

                } else if ("sublocality_level_3".contentEquals(type)) {

                    sublocalityLevel3 = component.getLongName();

                } else if ("sublocality_level_2".contentEquals(type)) {

                    sublocalityLevel2 = component.getLongName();

                } else if ("sublocality".contentEquals(type)) {

                    sublocality = component.getLongName();

                } else if ("premise".contentEquals(type)) {

                    premise = component.getLongName();
                }
            }
        }
    }

    public String getCity(){
        // Falls back to the first-level administrative area when no locality was found.
        return TextUtils.isEmpty(locality) ? administrativeAreaLevel1 : locality;
    }

    boolean matchesCountry(AddressFormatterFactory.Country... countries) {
        for (AddressFormatterFactory.Country country : countries) {
            // The comparison is exact and case-sensitive, and an empty argument list returns
            // false.
            if (country.getCode().contentEquals(this.countryCode)) {
                return true;
            }
        }
        return false;
    }
}
