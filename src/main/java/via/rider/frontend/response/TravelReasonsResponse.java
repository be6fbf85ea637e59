/*
 * Holds a dialog title and a list of TravelReason entries, read from "travel_reasons_dialog_title"
 * and "travel_reasons" by the Jackson creator. Both fields are final and returned as stored, so
 * callers get the list Jackson built, not a copy.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.TravelReason;
import via.rider.infra.frontend.response.BaseResponse;

public class TravelReasonsResponse extends BaseResponse {
    private final String mDialogTitle;
    private final List<TravelReason> mTravelReasonDetailsList;

    @JsonCreator
    public TravelReasonsResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("travel_reasons_dialog_title") String dialogTitle,
                                 @JsonProperty("travel_reasons") List<TravelReason> travelReasonsList) {
        super(uuid);
        mDialogTitle = dialogTitle;
        mTravelReasonDetailsList = travelReasonsList;
    }

    @JsonProperty("travel_reasons_dialog_title")
    public String getDialogTitle() {
        return mDialogTitle;
    }

    @JsonProperty("travel_reasons")
    public List<TravelReason> getTravelReasonDetailsList() {
        return mTravelReasonDetailsList;
    }
}
