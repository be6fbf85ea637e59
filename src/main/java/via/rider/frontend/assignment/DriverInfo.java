package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The driver of a ride.
 */
public class DriverInfo implements Serializable {

    private final String mName;
    private final String mImageLink;

    @JsonCreator
    public DriverInfo(@JsonProperty("name") String name,
                      @JsonProperty("image_link") String imageLink) {
        mName = name;
        mImageLink = imageLink;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("image_link")
    public String getImageLink() {
        return mImageLink;
    }
}
