/*
 * Jackson binds the JSON url key straight onto this public field, with no constructor or getter
 * involved.
 */
package via.rider.frontend.link;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LinkInfo {
    @JsonProperty("url")
    public String url;
}
