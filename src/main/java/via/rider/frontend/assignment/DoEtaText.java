/*
 * Holds a name and a text for a proposal's drop-off ETA. Jackson reads both through the annotated
 * constructor, and the annotated getters write them back under the same keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The drop-off ETA text of a proposal.
 */
public class DoEtaText implements Serializable {

    /**
     * Both fields stay null when their key is missing from the JSON.
     */
    private final String mName;
    private final String mText;

    @JsonCreator
    public DoEtaText(@JsonProperty("name") String name,
                     @JsonProperty("text") String text) {
        mName = name;
        mText = text;
    }

    @JsonProperty("name")
    public String getName() {
        return mName;
    }

    @JsonProperty("text")
    public String getText() {
        return mText;
    }
}
