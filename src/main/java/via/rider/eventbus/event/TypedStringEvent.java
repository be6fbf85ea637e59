/*
 * Pairs a LocationType with a text string, both set by the constructor.
 */
package via.rider.eventbus.event;

import via.rider.model.LocationType;

public class TypedStringEvent {
    private LocationType type;
    private String text;

    /**
     * The type comes first in the constructor; neither argument is checked for null.
     */
    public TypedStringEvent(LocationType type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
    public LocationType getType() {
        return this.type;
    }
}
