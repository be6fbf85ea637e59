/*
 * Holds a header and body text read from JSON through the annotated constructor and written back
 * under the same keys; both are final, so a message never changes once built.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InfoMessage {

    private final String header;

    private final String body;

    @JsonCreator
    public InfoMessage(@JsonProperty("header") String header,
                       @JsonProperty("body") String body) {
        this.header = header;
        this.body = body;
    }

    @JsonProperty("body")
    public String getBody() {
        return body;
    }

    @JsonProperty("header")
    public String getHeader() {
        return header;
    }

}
