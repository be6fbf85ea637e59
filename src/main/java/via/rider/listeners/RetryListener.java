/*
 * Called when a retry is requested.
 */
package via.rider.listeners;

public interface RetryListener {
  void onRetry();
}
