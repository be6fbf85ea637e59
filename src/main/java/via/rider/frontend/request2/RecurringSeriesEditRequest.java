/*
 * Sends an edit to a prescheduled recurring series ride, along with an edit_all flag. They travel
 * on top of the CommonRequest session, city and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRide;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class RecurringSeriesEditRequest extends CommonRequest {

   private PrescheduledRecurringSeriesRide mPrescheduledRecurringSeriesRide;
   /**
    * This is a Boolean object rather than a primitive, so edit_all can hold null as a third value
    * besides true and false. By default, a missing key binds as null.
    */
   private Boolean mEditAll;

   @JsonCreator
   public RecurringSeriesEditRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                     @JsonProperty("city_id") Long cityId,
                                     @JsonProperty("prescheduled_recurring_series_ride") PrescheduledRecurringSeriesRide prescheduledRecurringSeriesRide,
                                     @JsonProperty("edit_all") Boolean editAll,
                                     @JsonProperty("client_details") ClientContext clientDetails){
     super(authSession, cityId, clientDetails);
     mPrescheduledRecurringSeriesRide = prescheduledRecurringSeriesRide;
     mEditAll = editAll;
   }

   /**
    * A caller that unboxes the result into a boolean gets a NullPointerException when the value is
    * null.
    */
   @JsonProperty("edit_all")
   public Boolean getEditAll() {
      return mEditAll;
   }

   @JsonProperty("prescheduled_recurring_series_ride")
   public PrescheduledRecurringSeriesRide getPrescheduledRecurringSeriesRide() {
      return mPrescheduledRecurringSeriesRide;
   }
}
