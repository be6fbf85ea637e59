/*
 * Receives a raw touch motion event.
 */
package via.rider.listeners;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}
