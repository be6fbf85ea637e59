/*
 * Describes one server-defined form: its identity and description, enabled and editable flags, the
 * list of DynamicField entries, and the texts for its send, edit and discard buttons, all read
 * from JSON through the constructor. The two icon values are not constructor arguments and stay 0
 * until setEnabledIcon and setDisabledIcon are called. The enabled flag is the only JSON value
 * that can change after creation, through setIsEnabled, and its getter writes the current value
 * back out. Callers holding the same instance see each other's changes to the flag and the icons.
 */
package via.rider.frontend.form;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DynamicFormConfig {

    @JsonProperty("id")
    private final String id;

    @JsonProperty("name")
    private final String name;

    @JsonProperty("description")
    private final String description;

    /**
     * Not final, unlike the other JSON fields, because setIsEnabled replaces it.
     */
    @JsonProperty("is_enabled")
    private boolean isEnabled;

    @JsonProperty("editable")
    private final boolean editable;

    @JsonProperty("dynamic_fields")
    private final List<DynamicField> dynamicFields;

    @JsonProperty("dynamic_fields_send_button")
    private final String sendButton;

    @JsonProperty("dynamic_fields_edit_button")
    private final String editButton;

    @JsonProperty("dynamic_fields_discard_button")
    private final String discardButton;

    /**
     * An int, so it is never null and defaults to 0; the constructor leaves it untouched.
     */
    @androidx.annotation.Nullable
    private int enabledIcon;

    @Nullable
    private int disabledIcon;

    /**
     * The dynamic_fields argument comes last here but is assigned like the rest; Jackson matches
     * each argument to its key, not to its position in the JSON.
     */
    @JsonCreator
    public DynamicFormConfig(@JsonProperty("id") String id,
                             @JsonProperty("name") String name,
                             @JsonProperty("description") String description,
                             @JsonProperty("is_enabled") boolean isEnabled,
                             @JsonProperty("editable") boolean editable,
                             @JsonProperty("dynamic_fields_send_button") String sendButton,
                             @JsonProperty("dynamic_fields_edit_button") String editButton,
                             @JsonProperty("dynamic_fields_discard_button") String discardButton,
                             @JsonProperty("dynamic_fields") List<DynamicField> dynamicFields) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.isEnabled = isEnabled;
        this.editable = editable;
        this.dynamicFields = dynamicFields;
        this.sendButton = sendButton;
        this.editButton = editButton;
        this.discardButton = discardButton;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    public int getDisabledIcon() {
        return disabledIcon;
    }

    @JsonProperty("dynamic_fields_discard_button")
    public String getDiscardButton() {
        return discardButton;
    }

    /**
     * Returns the deserialized list itself, or null if dynamic_fields was absent; changes made to
     * the returned list are visible through this object.
     */
    @JsonProperty("dynamic_fields")
    public List<DynamicField> getDynamicFields() {
        return dynamicFields;
    }

    @JsonProperty("dynamic_fields_edit_button")
    public String getEditButton() {
        return editButton;
    }

    /**
     * Returns 0 until setEnabledIcon has been called.
     */
    public int getEnabledIcon() {
        return enabledIcon;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("is_enabled")
    public boolean getIsEnabled() {
        return isEnabled;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("dynamic_fields_send_button")
    public String getSendButton() {
        return sendButton;
    }

    @JsonProperty("editable")
    public boolean isEditable() {
        return editable;
    }

    public void setDisabledIcon(int disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    public void setEnabledIcon(int enabledIcon) {
        this.enabledIcon = enabledIcon;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

}
