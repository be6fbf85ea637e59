package via.rider.concessions

import android.view.MotionEvent
import android.view.View

/**
 * Consuming move events keeps the switch thumb from being dragged, while taps still reach the
 * switch.
 */
internal object ConcessionTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        return event.actionMasked == MotionEvent.ACTION_MOVE // Consumes move events; other touch events reach the switch.
    }
}
