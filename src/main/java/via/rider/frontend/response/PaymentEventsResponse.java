/*
 * Response holding a list of payment events together with the timestamp of the last event, both
 * read by Jackson through the creator and written back under the same keys.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.payment.PaymentEvent;
import via.rider.infra.frontend.response.BaseResponse;

public class PaymentEventsResponse extends BaseResponse {
    private List<PaymentEvent> mPaymentEvents;
    /**
     * A primitive double, so a missing last_event_ts reads as 0.0 under Jackson's defaults; the
     * list, by contrast, stays null.
     */
    private double mLastEventTs;

    @JsonCreator
    public PaymentEventsResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("payment_events") List<PaymentEvent> paymentEvents,
                                 @JsonProperty("last_event_ts") double lastEventTs) {
        super(uuid);
        this.mPaymentEvents = paymentEvents;
        this.mLastEventTs = lastEventTs;
    }

    @JsonProperty("last_event_ts")
    public double getLastEventTs(){
        return mLastEventTs;
    }

    @JsonProperty("payment_events")
    public List<PaymentEvent> getPaymentEvents(){
        return mPaymentEvents;
    }
}
