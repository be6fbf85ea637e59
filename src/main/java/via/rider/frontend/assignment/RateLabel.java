/*
 * Jackson builds each label from its id and text, which stay fixed; the selected flag is local
 * state changed only through setSelected and kept out of JSON by the @JsonIgnore on its getter.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A reason a rider can tick when rating a ride.
 */
public class RateLabel implements Serializable {

    private final Long mId;
    private final String mText;
    /**
     * Not a constructor argument, so a freshly parsed label starts unselected.
     */
    private boolean mSelected;

    @JsonCreator
    public RateLabel(@JsonProperty("id") Long id, @JsonProperty("text") String text) {
        mId = id;
        mText = text;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }

    @JsonIgnore
    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
