/*
 * Notified when some process starts and again when it finishes.
 */
package via.rider.listeners;

public interface LifecycleListener {
  void onStart();
  void onFinish();
}
