/*
 * Jackson fills the private field directly from show_subpremise_before_address; there is no
 * setter, only this read accessor.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddressConfig {

    @JsonProperty("show_subpremise_before_address")
    private boolean showPremiseBeforeAddress;

    public boolean shouldShowPremiseBeforeAddress() {
        return showPremiseBeforeAddress;
    }
}
