/*
 * Describes one selectable schedule slot: display texts, an icon type and a time window given in
 * seconds, read from JSON by the annotated constructor. Timestamps are stored as received and
 * converted to milliseconds only in their getters. getImageResource maps the icon type to a
 * drawable id. The day of week is never in the JSON and is set afterwards, and the select button
 * state read from JSON can be overwritten through its setters.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import pickup.carts.R;

public class ScheduleSlot {

    @JsonProperty("header")
    String mHeader;

    @JsonProperty("footer")
    String mFooter;

    @JsonProperty("icon_type")
    String mIconType;

    /**
     * Seconds as read from from_ts; read it through getFromTimestampInMillis to get milliseconds.
     */
    @JsonProperty("from_ts")
    long mFromTimestampLocal;

    @JsonProperty("to_ts")
    long mToTimestampLocal;

    @JsonProperty("should_show_select_button")
    boolean mShowSelectButton;

    @JsonProperty("select_button_text")
    String mSelectButtonText;

    @JsonProperty("select_button_hide_text")
    String mSelectButtonHideText;

    /**
     * Not part of the JSON, so it stays null until setDayOfWeek is called.
     */
    private String mDayOfWeek;

    @JsonCreator
    public ScheduleSlot(@JsonProperty("header") String header,
                        @JsonProperty("footer") String footer,
                        @JsonProperty("icon_type") String iconType,
                        @JsonProperty("from_ts") long fromTimestamp,
                        @JsonProperty("to_ts") long toTimestamp,
                        @JsonProperty("should_show_select_button") boolean showSelectButton,
                        @JsonProperty("select_button_text") String selectButtonText,
                        @JsonProperty("select_button_hide_text") String selectButtonHideText) {
        mHeader = header;
        mFooter = footer;
        mIconType = iconType;
        mFromTimestampLocal = fromTimestamp;
        mToTimestampLocal = toTimestamp;
        mShowSelectButton = showSelectButton;
        mSelectButtonText = selectButtonText;
        mSelectButtonHideText = selectButtonHideText;
    }

    /**
     * Switches on the icon type string: train and bus give their drawable ids from R, and anything
     * else gives 0. A null icon type throws NullPointerException, because switching on a null
     * String does.
     */
    public static int getImageResource(ScheduleSlot scheduleSlot) {
        int res;
        switch (scheduleSlot.getIconType()) {
            case "train":
                res = R.drawable.ic_small_grey_train;
                break;
            case "bus":
                res = R.drawable.ic_small_grey_bus;
                break;
            default:
                res = 0;
        }
        return res;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(String day) {
        mDayOfWeek = day;
    }

    public String getFooter() {
        return mFooter;
    }

    /**
     * Turns stored seconds into milliseconds; for example, from_ts 90 gives 90000. The 1000L
     * literal makes the product a long.
     */
    public long getFromTimestampInMillis() {
        return mFromTimestampLocal * 1000L;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getIconType() {
        return mIconType;
    }

    public String getSelectButtonHideText() {
        return mSelectButtonHideText;
    }

    public String getSelectButtonText() {
        return mSelectButtonText;
    }

    public long getToTimestampInMillis() {
        return mToTimestampLocal * 1000L;
    }

    public boolean isShowSelectButton() {
        return mShowSelectButton;
    }

    /**
     * Replaces the value read from select_button_hide_text.
     */
    public void setSelectButtonHideText(String selectButtonHideText) {
        mSelectButtonHideText = selectButtonHideText;
    }

    /**
     * Replaces the value read from should_show_select_button.
     */
    public void setShowSelectButton(boolean showSelectButton) {
        mShowSelectButton = showSelectButton;
    }

}
