/*
 * Wraps a boxed Long that may be null; unboxing null throws.
 */
package via.rider.eventbus.event;

public class LongEvent {

  private Long value;

  public LongEvent(Long value) {
    this.value = value;
  }

  public Long getValue() {
    return value;
  }
}
