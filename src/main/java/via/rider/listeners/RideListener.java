/*
 * Notified at points in a ride: start, update, end, cancel and state change, most of them with the
 * saved payment method.
 */
package via.rider.listeners;

import via.rider.frontend.payment2.SavedPaymentMethod;

public interface RideListener {
  void onRideStarted();
  void onRideUpdated(SavedPaymentMethod method);
  void onRideEnded(SavedPaymentMethod method);
  void onRideCancelled();
  void onRideStateChanged(SavedPaymentMethod method);
}
