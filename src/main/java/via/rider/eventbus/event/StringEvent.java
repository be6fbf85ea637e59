/*
 * Holds one string from the constructor, possibly null, returned by getValue.
 */
package via.rider.eventbus.event;

public class StringEvent {
  private String value;

  public StringEvent(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
