/*
 * Describes a country by name, ISO code and phone code, plus either an icon name from JSON or a
 * flag resource id set in app code. Instances sort by name without regard to case.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Locale;

/**
 * Country information object
 */
public class Country implements Serializable, Comparable<Country> {
    private final String name;
    private final String iso;
    private final String phoneCode;
    private final String iconName;
    /**
     * Not final and not bound to JSON: the JSON constructor leaves it at 0 until setFlagResId is
     * called.
     */
    private int mFlagResId;

    public Country(String name, String iso, String phoneCode, int flag) {
        this.name = name;
        this.iso = iso;
        this.phoneCode = phoneCode;
        iconName = null;
        mFlagResId = flag;
    }

    public int getFlagResId() {
        return mFlagResId;
    }

    @JsonProperty("icon_name")
    public String getIconName() {
        return iconName;
    }

    @JsonProperty("iso")
    public String getIso() {
        return iso;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("phone_code")
    public String getPhoneCode() {
        return phoneCode;
    }

    public void setFlagResId(int flagResId) {
        mFlagResId = flagResId;
    }

    @Override
    public int compareTo(Country o) {
        return getName().toLowerCase(Locale.ENGLISH).compareTo(o.getName().toLowerCase(Locale.ENGLISH));
    }

    @JsonCreator
    public Country(@JsonProperty("name") String name,
                   @JsonProperty("iso") String iso,
                   @JsonProperty("phone_code") String phoneCode,
                   @JsonProperty("icon_name") String iconName) {
        this.name = name;
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.iconName = iconName;
    }

}
