/*
 * Describes a timeslot picker: the opening timestamps and slot length, the recurring series
 * choices, the picker's texts, the format and method of slots, and the operating days. Before
 * storing anything, the creator hands this object to the PaymentMethodFilter instance. It then
 * stores each value as it arrives, except the series list, which it first runs through
 * filterSeriesTypes. Getters return the stored values, and fields marked NON_NULL are left out of
 * written JSON when null.
 */
package via.rider.frontend.response;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.components.timepicker.timeslots.RecurringDay;
import via.rider.environment.PaymentMethodFilter;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.frontend.response.BaseResponse;
import via.rider.infra.utils.ListUtils;

public class TimeslotSelectorResponse extends BaseResponse {

    /**
     * Opening timestamps exactly as the server sends them; nothing here sorts or checks them.
     */
    private List<Long> mTimeslotOpeningTs;
    /**
     * Slot length in seconds, as the key name gives. Boxed, so it is null when
     * timeslot_duration_sec is missing.
     */
    private Long mTimeslotDurationSec;
    /**
     * Holds the filtered list from filterSeriesTypes, not the raw server list, so it can be
     * shorter than what was sent.
     */
    private List<RecurringSeriesOption> mPreScheduledRecurringSeriesTypes;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_header")
    private String mPrescheduledSelectorHeader;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_call_to_action")
    private String mPrescheduledSelectorCallToAction;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_sub_header")
    private String mPrescheduledSelectorSubHeader;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selection_button_text")
    private String mPrescheduledSelectionButtonText;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timeslot_format_type")
    private TimeslotMethod mTimeslotFormatType;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_title")
    private String mPrescheduledSelectorTitle;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_action")
    private String mPrescheduledSelectorAction;

    /**
     * Kept as a plain String, while timeslot_format_type is parsed into a TimeslotMethod. Null
     * when timeslot_method is absent.
     */
    @JsonProperty("timeslot_method")
    private final String mTimeSlotMethod;

    /**
     * Both flags are primitive and read as false when their keys are missing.
     */
    private final boolean mPredeterminedSingleTimeslot;
    private final boolean mAllowEmptyEndDateTimestamp;
    private final List<RecurringDay.WeekDay> mOperatingDays;

    @JsonCreator
    public TimeslotSelectorResponse(@JsonProperty("uuid") String uuid,
                                    @JsonProperty("timeslot_opening_ts") List<Long> timeslotOpeningTs,
                                    @JsonProperty("timeslot_duration_sec") Long timeslotDurationSec,
                                    @JsonProperty("prescheduled_recurring_series_types") List<RecurringSeriesOption> recurringSeriesTypes,
                                    @JsonProperty("prescheduled_selector_header") String prescheduledSelectorHeader,
                                    @JsonProperty("prescheduled_selector_call_to_action") String prescheduledSelectorCallToAction,
                                    @JsonProperty("prescheduled_selector_sub_header") String prescheduledSelectorSubHeader,
                                    @JsonProperty("prescheduled_selection_button_text") String prescheduledSelectionButtonText,
                                    @JsonProperty("timeslot_format_type") TimeslotMethod timeslotFormatType,
                                    @JsonProperty("prescheduled_selector_action") String prescheduledSelectorAction,
                                    @JsonProperty("prescheduled_selector_title") String prescheduledSelectorTitle,
                                    @JsonProperty("timeslot_method") String timeSlotMethod,
                                    @JsonProperty("predetermined_single_timeslot") boolean predeterminedSingleTimeslot,
                                    @JsonProperty("allow_empty_end_date_timestamp") boolean allowEmptyEndDateTimestamp,
                                    @JsonProperty("operating_days") List<RecurringDay.WeekDay> operatingDays) {

        super(uuid);
        // Runs before any field below is assigned, so at this moment every getter of this object
        // returns null or false. Moving the assignments above this call would change what
        // onTimeslots can read from this object.
        PaymentMethodFilter.getInstance().onTimeslots(this);
        this.mTimeslotOpeningTs = timeslotOpeningTs;
        this.mTimeslotDurationSec = timeslotDurationSec;
        // Filtering here means every getSeriesTypes call returns the same already-cleaned list.
        this.mPreScheduledRecurringSeriesTypes = filterSeriesTypes(recurringSeriesTypes);
        this.mPrescheduledSelectorHeader = prescheduledSelectorHeader;
        this.mPrescheduledSelectorCallToAction = prescheduledSelectorCallToAction;
        this.mPrescheduledSelectorSubHeader = prescheduledSelectorSubHeader;
        this.mPrescheduledSelectionButtonText = prescheduledSelectionButtonText;
        this.mTimeslotFormatType = timeslotFormatType;
        this.mPrescheduledSelectorTitle = prescheduledSelectorTitle;
        this.mPrescheduledSelectorAction = prescheduledSelectorAction;
        this.mTimeSlotMethod = timeSlotMethod;
        this.mPredeterminedSingleTimeslot = predeterminedSingleTimeslot;
        this.mAllowEmptyEndDateTimestamp = allowEmptyEndDateTimestamp;
        this.mOperatingDays = operatingDays;
    }

    // Keeps only non-null series types that have a title and are not OT; null for an empty input.
    @Nullable
    private List<RecurringSeriesOption> filterSeriesTypes(@Nullable List<RecurringSeriesOption> seriesTypes) {
        // Starting at null means a null or empty input gives null, while a non-empty input whose
        // entries are all dropped gives an empty list. For example, [A titled Weekly, null, B with
        // an empty title, C of type OT] gives [A].
        List<RecurringSeriesOption> filteredSeriesTypes = null;
        if (!ListUtils.isEmpty(seriesTypes)) {
            filteredSeriesTypes = new ArrayList<>();
            for (RecurringSeriesOption seriesType : seriesTypes) {
                // equals is called on the OT constant, so an entry whose getType() is null is kept
                // rather than throwing. TextUtils.isEmpty treats a null title like an empty one,
                // and the kept entries stay in input order.
                if (seriesType != null && !TextUtils.isEmpty(seriesType.getTitle()) && !RecurringSeriesType.OT.equals(seriesType.getType())) {
                    filteredSeriesTypes.add(seriesType);
                }
            }
        }
        return filteredSeriesTypes;
    }

    /**
     * The list is stored as received, so the server's order and any repeated days carry through.
     */
    @Nullable
    public List<RecurringDay.WeekDay> getOperatingDays() {
        return mOperatingDays;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selection_button_text")
    public String getPrescheduledSelectionButtonText() {
        return mPrescheduledSelectionButtonText;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_call_to_action")
    public String getPrescheduledSelectorCallToAction() {
        return mPrescheduledSelectorCallToAction;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_header")
    public String getPrescheduledSelectorHeader() {
        return mPrescheduledSelectorHeader;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_sub_header")
    public String getPrescheduledSelectorSubHeader() {
        return mPrescheduledSelectorSubHeader;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_title")
    public String getPrescheduledSelectorTitle() {
        return mPrescheduledSelectorTitle;
    }

    /**
     * Returns the filtered list, so writing this object back out puts the filtered list, not the
     * original, under prescheduled_recurring_series_types.
     */
    @Nullable
    @JsonProperty("prescheduled_recurring_series_types")
    public List<RecurringSeriesOption> getSeriesTypes() {
        return mPreScheduledRecurringSeriesTypes;
    }

    @Nullable
    @JsonProperty("timeslot_method")
    public String getTimeSlotMethod() {
        return mTimeSlotMethod;
    }

    /**
     * Returns the boxed Long as stored; unboxing it when the key was absent throws, so callers
     * must check for null.
     */
    @JsonProperty("timeslot_duration_sec")
    public Long getTimeslotDurationSec() {
        return mTimeslotDurationSec;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timeslot_format_type")
    public TimeslotMethod getTimeslotFormatType() {
        return mTimeslotFormatType;
    }

    /**
     * Returns the same list the creator received; no copy is made.
     */
    @JsonProperty("timeslot_opening_ts")
    public List<Long> getTimeslotOpeningTs() {
        return mTimeslotOpeningTs;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("prescheduled_selector_action")
    public String getmPrescheduledSelectorAction() {
        return mPrescheduledSelectorAction;
    }

    public boolean isAllowEmptyEndDateTimestamp() {
        return mAllowEmptyEndDateTimestamp;
    }

    public boolean isPredeterminedSingleTimeslot() {
        return mPredeterminedSingleTimeslot;
    }

}
