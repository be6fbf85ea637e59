/*
 * Notified when a map camera move starts, with an integer code, and when it ends.
 */
package via.rider.listeners;

public interface CameraListener {
  void onCameraMoveFinished();
  void onCameraMoveStarted(int what);
}
