/*
 * Carries the driver's state type together with a title and a subtitle. Jackson builds it from
 * driver_state_type, title and sub_title, and the getters serialize it under those same keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the driver is doing, as shown to the rider.
 */
public class DriverState implements Serializable {

    /**
     * Null when the key is absent. Under Jackson's default settings, a string matching no
     * DriverStateType constant makes deserialization fail.
     */
    private final DriverStateType mDriverStateType;
    private final String mTitle;
    private final String mSubTitle;

    @JsonCreator
    public DriverState(@JsonProperty("driver_state_type") DriverStateType driverStateType,
                       @JsonProperty("title") String title,
                       @JsonProperty("sub_title") String subTitle) {
        mDriverStateType = driverStateType;
        mTitle = title;
        mSubTitle = subTitle;
    }

    @JsonProperty("driver_state_type")
    public DriverStateType getDriverStateType() {
        return mDriverStateType;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("sub_title")
    public String getSubTitle() {
        return mSubTitle;
    }
}
