/*
 * Implements the event contract by passing each call unchanged to greenrobot's process-wide
 * default EventBus. Every instance of this class therefore shares one bus and one set of sticky
 * events. A listener receives posts only between register and unregister.
 */
package via.rider.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusWrapper implements EventBridge {

  @Override
  public void post(Object object) {
    EventBus.getDefault().post(object);
  }

  @Override
  public void postSticky(Object object) {
    EventBus.getDefault().postSticky(object);
  }

  @Override
  public void register(Object listener) {
    EventBus.getDefault().register(listener);
  }

  @Override
  public void unregister(Object listener) {
    EventBus.getDefault().unregister(listener);
  }

  @Override
  public void removeStickyEvent(Object event) {
    EventBus.getDefault().removeStickyEvent(event);
  }

  @Override
  public <T> T getStickyEvent(Class<T> eventType) {
    // Returns the latest sticky event of that class, or null if none is held.
    return EventBus.getDefault().getStickyEvent(eventType);
  }
}
