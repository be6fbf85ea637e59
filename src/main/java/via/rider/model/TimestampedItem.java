/*
 * Serializable item id with a selection flag and a timestamp that callers set.
 */
package via.rider.model;

import java.io.Serializable;

public class TimestampedItem implements Serializable {
    private long timestamp;
    private long id;
    private boolean selected;

    public TimestampedItem(long id) {
        // Stays -1 until setTimestamp is called, and the item starts unselected.
        timestamp = -1;
        selected = false;
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setTimestamp(long stamp) {
        timestamp = stamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }
}
