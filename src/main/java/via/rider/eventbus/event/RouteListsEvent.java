/*
 * Extends TimeInfo with two optional lists of PlusOneType suggestions and passes the two ints to
 * TimeInfo unchanged.
 */
package via.rider.eventbus.event;

import java.util.List;
import via.rider.frontend.account.PlusOneType;

public class RouteListsEvent extends TimeInfo {

  private List<PlusOneType> firstSuggestions;
  private List<PlusOneType> secondSuggestions;

  /**
   * Leaves both suggestion lists null, so the getters then return null, not empty lists.
   */
  public RouteListsEvent(int time, int customersTime) {
    super(time, customersTime);
  }

  public List<PlusOneType> getSecondSuggestions() {
    return secondSuggestions;
  }

  public List<PlusOneType> getFirstSuggestions() {
    return firstSuggestions;
  }

  public RouteListsEvent(int time, int customersTime, List<PlusOneType> firstSuggestions,
      List<PlusOneType> secondSuggestions) {
    super(time, customersTime);
    // Stores the caller's list references directly, so later changes to those lists show through
    // the getters.
    this.firstSuggestions = firstSuggestions;
    this.secondSuggestions = secondSuggestions;
  }
}
