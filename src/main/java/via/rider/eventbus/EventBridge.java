/*
 * Contract for posting, sticky-posting, subscribing and reading sticky events, so callers avoid
 * depending on a concrete bus.
 */
package via.rider.eventbus;

public interface EventBridge {

  void post(Object object);
  void postSticky(Object object);
  void register(Object listener);
  void unregister(Object listener);
  void removeStickyEvent(Object event);
  <T> T getStickyEvent(Class<T> eventType);
}
