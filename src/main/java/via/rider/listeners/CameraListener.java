package via.rider.listeners;

public interface CameraListener {
  void onCameraIdle2();
  void onCameraMoveStarted(int what);
}
