/*
 * Holds a client's major and minor version as JSON strings. Because they are strings, comparing
 * them as text would put "10" before "9", so any ordering must parse them first.
 */
package via.rider.frontend.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ClientVersion {

    private final String majorVersion;
    private final String minorVersion;

    @JsonCreator
    public ClientVersion(@JsonProperty("major_version") String majorVersion,
                         @JsonProperty("minor_version") String minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    @JsonProperty("major_version")
    public String getMajorVersion() {
        return majorVersion;
    }

    @JsonProperty("minor_version")
    public String getMinorVersion() {
        return minorVersion;
    }
}
