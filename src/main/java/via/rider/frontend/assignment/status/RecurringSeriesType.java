/*
 * Series type codes. @JsonValue makes each constant read and write as its exact name.
 */
package via.rider.frontend.assignment.status;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public enum RecurringSeriesType implements Serializable {
    OT,
    D,
    W,
    CD;


    @JsonValue
    public String getValue() {
        return name();
    }


}
