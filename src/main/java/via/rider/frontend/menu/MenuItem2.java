/*
 * Describes one menu entry decoded from JSON: a label, a type string, a tint flag, two icon
 * addresses and an optional ActionData target. Jackson builds it through the annotated
 * constructor, which turns a missing tint flag into false. getIconUrlToDownload then picks the
 * newer icon address over the older one.
 */
package via.rider.frontend.menu;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MenuItem2 implements Serializable{
    private String label;
    private String type;
    /**
     * Boxed so the constructor can receive null for an absent key; after construction it is never
     * null.
     */
    private Boolean tintable;
    private String iconUrl;
    private String newIconUrl;
    private ActionData actionData;

    @JsonCreator
    public MenuItem2(@JsonProperty(value = "label") String label,
                     @JsonProperty(value = "type") String type,
                     @JsonProperty(value = "is_icon_url_tintable") Boolean tintable,
                     @JsonProperty(value = "icon_url") String iconUrl,
                     @JsonProperty(value = "new_icon_url") String newIconUrl,
                     @JsonProperty(value = "action_data") ActionData actionData) {
        this.label = label;
        this.type = type;
        // A null flag becomes false, so isTintable can unbox the value without throwing a
        // NullPointerException.
        this.tintable = tintable != null ? tintable : false;
        this.iconUrl = iconUrl;
        this.actionData = actionData;
        this.newIconUrl = newIconUrl;
    }

    public ActionData getActionData() {
        return actionData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Prefers new_icon_url whenever TextUtils finds it non-empty. For example, a null or empty
     * new_icon_url falls back to icon_url, which may itself be null.
     */
    public String getIconUrlToDownload() {
        return !TextUtils.isEmpty(getNewIconUrl()) ? getNewIconUrl() : getIconUrl();
    }

    public String getLabel() {
        return label;
    }

    public String getNewIconUrl() {
        return newIconUrl;
    }

    public String getType() {
        return type;
    }

    public boolean isTintable() {
        return tintable;
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "label='" + label + '\'' +
                ", type='" + type + '\'' +
                ", tintable=" + tintable +
                ", iconUrl='" + iconUrl + '\'' +
                ", newIconUrl='" + newIconUrl + '\'' +
                ", actionData=" + actionData +
                '}';
    }
}
