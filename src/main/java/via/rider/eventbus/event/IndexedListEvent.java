/*
 * Carries an index and, optionally, a list of PlusOneType items.
 */
package via.rider.eventbus.event;

import java.util.List;
import via.rider.frontend.account.PlusOneType;

public class IndexedListEvent {

  private int index;
  private List<PlusOneType> items;

  /**
   * Index-only form; getItems returns null for events built this way, not an empty list.
   */
  public IndexedListEvent(int index) {
    this.index = index;
  }

  public int getIndex() {
    return this.index;
  }

  public List<PlusOneType> getItems() {
    return items;
  }

  public IndexedListEvent(int index, List<PlusOneType> items) {
    this.index = index;
    this.items = items;
  }
}
