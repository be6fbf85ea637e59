/*
 * Notified when a Google Play services connection succeeds, with its bundle, or fails, with its
 * result.
 */
package via.rider.listeners;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionListener {
  void onConnected2(Bundle bundle);
  void onConnectionFailed2(ConnectionResult result);
}
