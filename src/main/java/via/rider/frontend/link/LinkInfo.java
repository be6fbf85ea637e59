/*
 * Holds one URL string that Jackson reads and writes under the JSON key "url".
 */
package via.rider.frontend.link;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LinkInfo implements Serializable {
    @JsonProperty("url")
    public String url;
}
