/*
 * Callback receiving a single true or false result from an operation.
 */
package via.rider.listeners;

public interface BooleanResultListener {
  void onResult(boolean result);
}
