/*
 * Bundles the display strings and colours of an expense code screen into one immutable object.
 * Jackson builds it through the constructor and writes it back with the annotated getters, so each
 * JSON key has the same spelling on both sides.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Texts and colours of the expense code screen.
 */
public class ExpenseCodeDetails implements Serializable {

    private final String mTitle;
    private final String mCodeHint;
    private final String mNoteHint;
    private final String mButtonText;
    /**
     * Both colour fields keep the raw strings from the JSON. Nothing here parses or checks their
     * format, so a malformed value only shows up where a caller converts it.
     */
    private final String mBackgroundColor;
    private final String mIconColor;

    @JsonCreator
    public ExpenseCodeDetails(@JsonProperty("title") String title,
                              @JsonProperty("code_hint") String codeHint,
                              @JsonProperty("note_hint") String noteHint,
                              @JsonProperty("button_text") String buttonText,
                              @JsonProperty("background_color") String backgroundColor,
                              @JsonProperty("icon_color") String iconColor) {
        // Each parameter goes into its own field with no defaulting, so a missing key leaves that
        // field null.
        mTitle = title;
        mCodeHint = codeHint;
        mNoteHint = noteHint;
        mButtonText = buttonText;
        mBackgroundColor = backgroundColor;
        mIconColor = iconColor;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("code_hint")
    public String getCodeHint() {
        return mCodeHint;
    }

    @JsonProperty("note_hint")
    public String getNoteHint() {
        return mNoteHint;
    }

    @JsonProperty("button_text")
    public String getButtonText() {
        return mButtonText;
    }

    @JsonProperty("background_color")
    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    @JsonProperty("icon_color")
    public String getIconColor() {
        return mIconColor;
    }
}
