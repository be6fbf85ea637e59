/*
 * Describes one kind of extra passenger a rider can add: current, minimum and maximum counts, plus
 * a display title, subtitle and icon. Jackson builds it through the constructor, and afterwards
 * only the current count can change, through setCurrentPassengersCount. clone copies every field
 * into a new instance, so a caller can adjust a count without touching the original. The minimum
 * getter turns a missing value into 0, while the maximum getter returns null unchanged.
 */
package via.rider.frontend.account;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PlusOneType implements Cloneable, Serializable {

    /**
     * This is the only field with a setter; the constructor alone writes every other field.
     */
    private int mCurrentPassengersCount;

    /***
     * This field is Optional.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
   @JsonProperty("maximum_passengers_count")
    private Integer mMaxPassengersCount;

    /**
     * Minimum numbers of passengers for plus one type
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("minimum_passengers_count")
    private Integer mMinPassengersCount;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("subtitle")
    private String mSubtitle;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("title")
    private String mTitle;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("icon")
    private String mIcon;

    /**
     * Has no field-level JsonProperty, so its id key comes only from the constructor parameter and
     * the getter.
     */
    private long mId;

    @JsonCreator
    public PlusOneType(@JsonProperty("id") long id,
                       @JsonProperty("current_passengers_count") int currentPassengersCount,
                       @JsonProperty("maximum_passengers_count") Integer maxPassengersCount,
                       @JsonProperty("minimum_passengers_count") Integer minPassengersCount,
                       @JsonProperty("subtitle") String subtitle,
                       @JsonProperty("title") String title,
                       @JsonProperty("icon") String icon) {
        mId = id;
        mCurrentPassengersCount = currentPassengersCount;
        mMaxPassengersCount = maxPassengersCount;
        mMinPassengersCount = minPassengersCount;
        mSubtitle = subtitle;
        mTitle = title;
        mIcon = icon;
    }

    @JsonProperty("current_passengers_count")
    public int getCurrentPassengersCount() {
        return mCurrentPassengersCount;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("icon")
    public String getIcon() {
        return mIcon;
    }

    @JsonProperty("id")
    public long getId() {
        return mId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("maximum_passengers_count")
    public Integer getMaxPassengersCount() {
        return mMaxPassengersCount;
    }

    @JsonProperty("minimum_passengers_count")
    public Integer getMinPassengersCount() {
        // A missing minimum reads as 0, so callers can compare counts against it without a null
        // check. For example, JSON without minimum_passengers_count yields 0 here, whereas
        // getMaxPassengersCount would yield null for a missing maximum.
        return mMinPassengersCount != null ? mMinPassengersCount : 0;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("subtitle")
    public String getSubtitle() {
        return mSubtitle;
    }
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    public void setCurrentPassengersCount(int currentPassengersCount) {
        mCurrentPassengersCount = currentPassengersCount;
    }

    @Override
    public String toString() {
        return "PlusOneType{" +
                "mId=" + mId +
                ", mCurrentPassengersCount=" + mCurrentPassengersCount +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }

    @Override
    @NonNull
    public PlusOneType clone() {
        // Builds the copy through the constructor instead of super.clone(), so no
        // CloneNotSupportedException has to be handled. The String and Integer values are shared
        // between the copies, and those types are immutable.
        return new PlusOneType(
                mId,
                mCurrentPassengersCount,
                mMaxPassengersCount,
                mMinPassengersCount,
                mSubtitle,
                mTitle,
                mIcon);
    }
}
