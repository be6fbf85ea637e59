/*
 * Holds two flags bound from allow_kiosk_booking and should_perform_3ds: whether kiosk booking is
 * allowed and whether 3DS should be performed.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class KioskBookingOptions {

  private boolean allowKioskBooking;

  private final boolean mPerform3ds;

  /**
   * Both parameters are primitive booleans, so under Jackson's defaults a missing key becomes
   * false.
   */
  @JsonCreator
  public KioskBookingOptions(@JsonProperty("allow_kiosk_booking") boolean allowKioskBooking,
      @JsonProperty("should_perform_3ds") boolean perform3ds) {
    this.allowKioskBooking = allowKioskBooking;
    mPerform3ds = perform3ds;
  }

  @JsonProperty("allow_kiosk_booking")
  public boolean allowKioskBooking() {
    return allowKioskBooking;
  }

  @JsonProperty("should_perform_3ds")
  public boolean shouldPerform3ds() {
    return mPerform3ds;
  }

}
