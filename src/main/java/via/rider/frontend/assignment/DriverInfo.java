/*
 * An immutable Jackson value that pairs a driver's PersonName with an image link string. The
 * constructor reads the name and image_link keys, and the getters write them back unchanged.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.persona.PersonName;

/**
 * The driver of a ride.
 */
public class DriverInfo implements Serializable {

    private final PersonName mName;
    /**
     * Kept as the raw string from the JSON; nothing here parses or checks it.
     */
    private final String mImageLink;

    @JsonCreator
    public DriverInfo(@JsonProperty("name") PersonName name,
                      @JsonProperty("image_link") String imageLink) {
        mName = name;
        mImageLink = imageLink;
    }

    @JsonProperty("name")
    public PersonName getName() {
        return mName;
    }

    @JsonProperty("image_link")
    public String getImageLink() {
        return mImageLink;
    }
}
