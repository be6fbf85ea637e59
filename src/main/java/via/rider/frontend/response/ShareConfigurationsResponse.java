/*
 * Response carrying a string-to-string map read from the config_strings key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import via.rider.infra.frontend.response.BaseResponse;

public class ShareConfigurationsResponse extends BaseResponse  {

    private final HashMap<String, String> shareConfigurations;

    @JsonCreator
    public ShareConfigurationsResponse(@JsonProperty("uuid") String uuid,
                                       @JsonProperty("config_strings") HashMap<String, String> shareConfigurations) {
        super(uuid);
        this.shareConfigurations = shareConfigurations;
    }

    @JsonProperty("config_strings")
    public HashMap<String, String> getShareConfiguration(){
        // The stored HashMap itself is returned, so changes made by a caller alter this response's
        // data; it is null when the key is absent.
        return shareConfigurations;
    }

}
