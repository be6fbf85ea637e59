/*
 * Asks for a batch of events. The caller's session, city and client context go to CommonRequest,
 * while the start timestamp and the event count are serialized as start_ts and number_of_events.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class EventsRequestBody extends CommonRequest
{
    private final boolean mSupportSubscription;
    private int mCount;
    private double mStartTs;

    @JsonCreator
    public EventsRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                             @JsonProperty("client_details") ClientContext client_details,
                             @JsonProperty("start_ts")  double startTime,
                             @JsonProperty("number_of_events") int count,
                             @JsonProperty("city_id") Long city_id)
    {
        super(whos_asking, city_id, client_details);
        // The flag is set to true no matter what is passed in; the constructor has no parameter
        // for it.
        mSupportSubscription = true;
        this.mStartTs = startTime;
        this.mCount = count;
    }

    @JsonProperty("number_of_events")
    public int getCount()
    {
        return mCount;
    }

    @JsonProperty("start_ts")
    public double getStartTs()
    {
        return mStartTs;
    }

    /**
     * The getter returns a constant, so every instance sends support_subscription_events as true.
     */
    @JsonProperty("support_subscription_events")
    public boolean isSupportSubscription() {
        return true;
    }

}
