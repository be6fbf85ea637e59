/*
 * Keeps one process-wide current location type and counts how many times it has been set since
 * creation or the last reset.
 */
package via.rider.util;

import via.rider.model.LocationType;

public class RideStateHolder {

  private static RideStateHolder instance;
  private int changeCount;
  private LocationType current;

  private RideStateHolder() {
    changeCount = 0;
    reset();
  }

  public static RideStateHolder getInstance() {
    if (instance == null) {
      instance = new RideStateHolder();
    }
    return instance;
  }

  public void setCurrent(LocationType current) {
    this.current = current;
    // Setting the same value again still counts as a change.
    changeCount++;
  }

  public LocationType getCurrent() {
    return current;
  }

  public int getChangeCount() {
    return changeCount;
  }

  public void reset() {
    current = null;
    changeCount = 0;
  }
}
