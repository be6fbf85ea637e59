/*
 * Pairs a series type with a title and subtitle read from JSON. Two helper checks test the type
 * against CD and OT, and @JsonIgnore keeps them out of serialization.
 */
package via.rider.frontend.assignment.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RecurringSeriesOption implements Serializable {


    private RecurringSeriesType mType;
    private String mTitle;
    private String mSubTitle;


    @JsonCreator
    public RecurringSeriesOption(@JsonProperty("type") RecurringSeriesType type,
                                 @JsonProperty("title") String title,
                                 @JsonProperty("subtitle") String subTitle) {
        mType = type;
        mTitle = title;
        mSubTitle = subTitle;
    }

    @JsonProperty("subtitle")
    public String getSubTitle() {
        return mSubTitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("type")
    public RecurringSeriesType getType() {
        return mType;
    }


    /**
     * Putting the constant first in equals keeps these checks false, instead of throwing, when the
     * type is null. The OT test is the same one isSingleRide applies to series details.
     */
    @JsonIgnore
    public boolean isCustomDailyType() {
        return RecurringSeriesType.CD.equals(mType);
    }

    @JsonIgnore
    public boolean isOneTimeType() {
        return RecurringSeriesType.OT.equals(mType);
    }

}
