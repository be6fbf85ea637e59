package via.rider.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusWrapper implements EventBridge {

  @Override
  public void post(Object object) {
    EventBus.getDefault().d(object);
  }

  @Override
  public void postSticky(Object object) {
    EventBus.getDefault().c(object);
  }

  @Override
  public void register(Object listener) {
    EventBus.getDefault().e(listener);
  }

  @Override
  public void unregister(Object listener) {
    EventBus.getDefault().b(listener);
  }

  @Override
  public void removeStickyEvent(Object event) {
    EventBus.getDefault().a(event);
  }

  @Override
  public <T> T getStickyEvent(Class<T> eventType) {
    return EventBus.getDefault().a(eventType);
  }
}
