package via.rider.components;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import via.rider.infra.interfaces.ActionCallback;

/**
 * Listener to get a callback for a long click event.
 */
public class LongPressTouchListener implements View.OnTouchListener {

    /**
     * The Handler binds to the looper of the thread that creates the listener.
     */
    private final Handler handler = new Handler();
    private final long delayMillis;
    private ActionCallback<? super View> callback;

    /**
     * @param callback the callback that will receive the View that was long clicked.
     * @param delayMillis the minimum delay in milliseconds for the callback to be called.
     */
    public LongPressTouchListener(@NonNull ActionCallback<? super View> callback, long delayMillis) {
        this.callback = callback;
        this.delayMillis = delayMillis;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN schedules the callback after delayMillis. UP or CANCEL before then removes
        // it, so only a press held at least that long fires.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                handler.postDelayed(() -> {
                    if (callback != null) {
                        callback.call(v);
                    }
                }, delayMillis);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Passing null removes every pending callback on this handler, not only the last
                // one scheduled.
                handler.removeCallbacksAndMessages(null);
                return true;
        }
        // Other actions, such as MOVE, are not consumed and do not cancel the pending callback.
        return false;
    }
}
