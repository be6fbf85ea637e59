/*
 * Carries the content of a ride summary: a header, a sub-header, an action button title, the ride
 * receipt, the support action to run and the text for the ride-history link. Jackson sets all six
 * fields once through the annotated constructor, which passes uuid to BaseResponse. Each getter
 * writes its value back under the key it was read from. The class also declares Serializable.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.RideReceipt;
import via.rider.frontend.support.SupportActionConfig;
import via.rider.infra.frontend.response.BaseResponse;

public class RideSummaryResponse extends BaseResponse implements Serializable {
    private String mHeader;
    private String mSubHeader;
    private String mActionButtonTitle;
    private RideReceipt mRideSummary;
    private SupportActionConfig mExecuteAction;
    private String mGoToRideHistoryLinkText;

    @JsonCreator
    public RideSummaryResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("header") String header,
                               @JsonProperty("sub_header") String subHeader,
                               @JsonProperty("action_button_title") String actionButtonTitle,
                               @JsonProperty("ride_summary") RideReceipt rideSummary,
                               @JsonProperty("execute_action") SupportActionConfig executeAction,
                               @JsonProperty("go_to_history_text") String goToRideHistoryLinkText) {
        super(uuid);
        mHeader = header;
        mSubHeader = subHeader;
        mActionButtonTitle = actionButtonTitle;
        mRideSummary = rideSummary;
        mExecuteAction = executeAction;
        mGoToRideHistoryLinkText = goToRideHistoryLinkText;
    }

    @JsonProperty("action_button_title")
    public String getActionButtonTitle() {
        return mActionButtonTitle;
    }

    /**
     * Returns the SupportActionConfig read from "execute_action", or null when the reply has no
     * such key.
     */
    @JsonProperty("execute_action")
    public SupportActionConfig getExecuteAction() {
        return mExecuteAction;
    }

    /**
     * Read from "go_to_history_text". The JSON key is shorter than the field and getter names, so
     * searching the code for the key finds only the annotations.
     */
    @JsonProperty("go_to_history_text")
    public String getGoToRideHistoryLinkText() {
        return mGoToRideHistoryLinkText;
    }

    @JsonProperty("header")
    public String getHeader() {
        return mHeader;
    }

    @JsonProperty("ride_summary")
    public RideReceipt getRideSummary() {
        return mRideSummary;
    }

    @JsonProperty("sub_header")
    public String getSubHeader() {
        return mSubHeader;
    }
}
