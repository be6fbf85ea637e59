/*
 * Holds the texts and flags for a drop-off drawer. Jackson fills it from snake_case JSON through
 * the annotated constructor, and the annotated getters write it back under the same keys, so a
 * read followed by a write keeps every key name. The class has no setters, so values fixed at
 * construction stay as they were read.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Implements Serializable with no extra handling, since every field is a String or a boolean.
 */
public class DropoffDrawerInfo implements Serializable {

    private String mDropoffHeader;

    private String mDropoffSubHeader;

    private String mCallToAction;

    private String mDrawerHeader;

    /**
     * Filled from the publisher id key in the JSON, not from a key that matches the field name.
     */
    private String mTaboolaPublisher;

    private boolean mShowTaboolaNewsfeed;

    private boolean mIsApproachingDropoff;

    /**
     * A boolean key missing from the JSON leaves its flag false under Jackson's default settings.
     * A missing text key leaves its String null.
     */
    @JsonCreator
    public DropoffDrawerInfo(@JsonProperty("dropoff_header") String dropoffHeader,
                             @JsonProperty("dropoff_sub_header") String dropoffSubHeader,
                             @JsonProperty("call_to_action") String callToAction,
                             @JsonProperty("drawer_header") String drawerHeader,
                             @JsonProperty("taboola_publisher_id") String taboolaPublisher,
                             @JsonProperty("show_taboola_newsfeed") boolean showTaboolaNewsfeed,
                             @JsonProperty("is_approaching_dropoff") boolean isApproachingDropoff) {
        mDropoffHeader = dropoffHeader;
        mDropoffSubHeader = dropoffSubHeader;
        mCallToAction = callToAction;
        mDrawerHeader = drawerHeader;
        mTaboolaPublisher = taboolaPublisher;
        mShowTaboolaNewsfeed = showTaboolaNewsfeed;
        mIsApproachingDropoff = isApproachingDropoff;
    }

    @JsonProperty("call_to_action")
    public String getCallToAction() {
        return mCallToAction;
    }

    @JsonProperty("drawer_header")
    public String getDrawerHeader() {
        return mDrawerHeader;
    }

    @JsonProperty("dropoff_header")
    public String getDropoffHeader() {
        return mDropoffHeader;
    }

    @JsonProperty("dropoff_sub_header")
    public String getDropoffSubHeader() {
        return mDropoffSubHeader;
    }

    @JsonProperty("taboola_publisher_id")
    public String getTaboolaPublisher() {
        return mTaboolaPublisher;
    }

    @JsonProperty("is_approaching_dropoff")
    public boolean isApproachingDropoff() {
        return mIsApproachingDropoff;
    }

    @JsonProperty("show_taboola_newsfeed")
    public boolean isShowTaboolaNewsfeed() {
        return mShowTaboolaNewsfeed;
    }

}
