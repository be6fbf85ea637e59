/*
 * Callback for a single action that carries no data.
 */
package via.rider.listeners;

public interface VoidListener {
  void onAction();
}
