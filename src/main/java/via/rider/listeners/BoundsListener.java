/*
 * Notified with new padding values for each of the four edges.
 */
package via.rider.listeners;

public interface BoundsListener {
  void onPaddingChanged(int left, int top, int right, int bottom);
}
