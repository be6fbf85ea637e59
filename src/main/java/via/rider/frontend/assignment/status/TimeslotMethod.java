/*
 * Three constants naming time slot methods; by default Jackson maps them by name.
 */
package via.rider.frontend.assignment.status;

import java.io.Serializable;

public enum TimeslotMethod implements Serializable {
    RANGE,
    START_TIME,
    MEDIAN
}
