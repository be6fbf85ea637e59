/*
 * Holds the prescheduling state for the current process in one lazily created instance: timeslot
 * responses keyed by timeslot method, the supported timeslot methods, the allowed booking types
 * and the screen the flow started from. Callers fill it through the setters and the shared
 * response map, then query it with the derived checks. Nothing here is persisted, so the state
 * lasts only as long as the process. The origin defaults to "book_ride" until setOrigin changes
 * it.
 */
package via.rider.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import via.rider.frontend.assignment.status.DepartureType;
import via.rider.frontend.response.TimeslotSelectorResponse;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;

public class PreschedulingTimeslotsRepository {

    /**
     * A source-only annotation with no members, used to mark String parameters that should hold a
     * timeslot method key.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeslotMethod {}

    private static PreschedulingTimeslotsRepository mInstance;

    /**
     * A LinkedHashMap keeps insertion order, so lookups that scan it, such as
     * getPredeterminedTimeSlotResponse, pick the earliest added matching response.
     */
    private LinkedHashMap<String, TimeslotSelectorResponse> mResponseMap;
    private List<String> mSupportedTimeslotMethods;
    /**
     * Stays null until setBookingTypes is called, and every check below treats null the same as
     * empty.
     */
    @Nullable
    private List<DepartureType> mBookingTypes;
    private String mOrigin;

    private PreschedulingTimeslotsRepository() {
        mResponseMap = new LinkedHashMap<>();
        mOrigin = "book_ride";
    }

    public static PreschedulingTimeslotsRepository getInstance() {
        if (mInstance == null) {
            mInstance = new PreschedulingTimeslotsRepository();
        }

        return mInstance;
    }

    /**
     * True only when both IMMEDIATE and SCHEDULED are present; a null or empty list gives false.
     */
    public boolean containsBothImmediateAndScheduleBookingTypes() {
        return !ListUtils.isEmpty(mBookingTypes) && mBookingTypes.contains(DepartureType.IMMEDIATE) && mBookingTypes.contains(DepartureType.SCHEDULED);
    }

    /**
     * resolveOrElse turns the exception from a null list into false.
     */
    public boolean containsImmediateBookingType() {
        return ObjectUtils.resolveOrElse(() -> mBookingTypes.contains(DepartureType.IMMEDIATE), false);
    }

    @Nullable
    public List<DepartureType> getBookingTypes() {
        return mBookingTypes;
    }

    public String getOrigin() {
        return mOrigin;
    }

    /**
     * Scans the responses in insertion order and returns the first non-null one flagged as a
     * predetermined single timeslot, or null if there is none.
     */
    @Nullable
    public TimeslotSelectorResponse getPredeterminedTimeSlotResponse() {
        if (mResponseMap == null || mResponseMap.isEmpty()) {
            return null;
        }

        Set<String> keys = mResponseMap.keySet();
        TimeslotSelectorResponse tempResponse;
        for (String key : keys) {
            tempResponse = mResponseMap.get(key);
            if (tempResponse != null && tempResponse.isPredeterminedSingleTimeslot()) {
                return tempResponse;
            }
        }

        return null;
    }

    /**
     * Returns the live map itself, the same object getResponses returns, so callers add responses
     * by changing it directly.
     */
    public LinkedHashMap<String, TimeslotSelectorResponse> getResponseMap() {
        return mResponseMap;
    }

    public LinkedHashMap<String, TimeslotSelectorResponse> getResponses() {
        return mResponseMap;
    }

    /**
     * Builds a new list with every "departure" entry moved to the front and the others kept in
     * their order; for example ["arrival", "departure"] becomes ["departure", "arrival"]. Returns
     * null rather than an empty list when no methods are set.
     */
    @Nullable
    public List<String> getSupportedTimeSlotsFixedOrder() {
        List<String> supportedTimeslotMethodsFixedOrderList = null;
        if(!ListUtils.isEmpty(mSupportedTimeslotMethods)) {
            supportedTimeslotMethodsFixedOrderList = new ArrayList<>();
            for (String timeSlotType : mSupportedTimeslotMethods) {
                if("departure".equals(timeSlotType)) {
                    supportedTimeslotMethodsFixedOrderList.add(0, timeSlotType);
                } else {
                    supportedTimeslotMethodsFixedOrderList.add(timeSlotType);
                }
            }

        }

        return supportedTimeslotMethodsFixedOrderList;
    }

    public List<String> getSupportedTimeslotMethods() {
        return mSupportedTimeslotMethods;
    }

    public TimeslotSelectorResponse getTimeslotsFor(@TimeslotMethod String timeslotMethod) {
        return mResponseMap.get(timeslotMethod);
    }

    /**
     * False when there is no response for the method.
     */
    public boolean isAllowEmptyEndDateTimestamp(@TimeslotMethod String timeslotMethod) {
        return ObjectUtils.resolveOrElse(() -> mResponseMap.get(timeslotMethod).isAllowEmptyEndDateTimestamp(), false);
    }

    /**
     * For example [IMMEDIATE] gives true, while [IMMEDIATE, SCHEDULED] or [SCHEDULED] gives false.
     */
    public boolean isOnlyImmediateBookingType() {
        return !ListUtils.isEmpty(mBookingTypes) && mBookingTypes.size() == 1 && containsImmediateBookingType();
    }

    public boolean isPredeterminedSingleTimeslot() {
        return getPredeterminedTimeSlotResponse() != null;
    }

    public void setBookingTypes(@Nullable List<DepartureType> bookingTypes) {
        this.mBookingTypes = bookingTypes;
    }

    public void setOrigin(@NonNull String origin) {
        this.mOrigin = origin;
    }

    public void setSupportedTimeslotMethods(List<String> supportedTimeslotMethods) {
        this.mSupportedTimeslotMethods = supportedTimeslotMethods;
    }
}
