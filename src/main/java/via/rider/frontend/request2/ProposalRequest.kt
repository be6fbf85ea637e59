/*
 * Request for acting on a proposal or prescheduled ride. It passes session, city, ride and series
 * details and client details to PrescheduledRecurringSeriesRequestBody, and fills four other base
 * slots with null. It adds its own proposal uuid, prescheduled ride id and account context as
 * getter-mapped JSON properties.
 */
package via.rider.frontend.request2

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails
import via.rider.frontend.client.ClientContext
import via.rider.frontend.identity.AuthSession
import via.rider.frontend.payment2.AccountContext

class ProposalRequest(
    whosAsking: AuthSession?,
    cityId: Long?,
    @get:JsonProperty("proposal_uuid")
    val proposalUUID: String?,
    @get:JsonProperty("prescheduled_ride_id")
    val prescheduledRideId: Long?,
    rideDetails: PrescheduledRecurringSeriesRideDetails?,
    seriesDetails: PrescheduledRecurringSeriesDetails?,
    riderId: Long?,
    tripId: Long?,
    clientDetails: ClientContext?,
    clientToken: String?,
    clientVersion: String?,
    @get:JsonProperty("account_context")
    val accountContext: AccountContext,
) : PrescheduledRecurringSeriesRequestBody(
    whosAsking,
    cityId,
    rideDetails,
    seriesDetails,
    null,
    null,
    clientDetails,
    null,
    null
    )
