/*
 * A RelativeLayout that inflates ticket_button_layout into itself and wraps the switchBtn Switch.
 * It exposes the switch's checked state, a visibility setter that reports whether anything
 * changed, and a height measured on demand.
 */
package via.rider.components.ticket

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import pickup.carts.R

class TicketToggleButton : RelativeLayout {
    private val toggleSwitch: Switch

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyle, defStyleRes) {
        // Inflation must come before findViewById, because switchBtn exists only once the layout
        // is attached to this view.
        View.inflate(getContext(), R.layout.ticket_button_layout, this)
        toggleSwitch = findViewById(R.id.switchBtn)
    }

    fun getAdjustedHeight(isExpandedState: Boolean): Int {
        var height = 0
        if (visibility == VISIBLE) {
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size. When
            // expanded, the bottom padding is subtracted: a 120 px height with 16 px padding gives
            // 104. Both INVISIBLE and GONE yield 0.
            measure(0, 0)
            height =
                measuredHeight - if (isExpandedState) paddingBottom else 0
        }
        return height
    }

    fun setChecked(isChecked: Boolean) {
        toggleSwitch.isChecked = isChecked
    }

    fun isChecked(): Boolean {
        return toggleSwitch.isChecked
    }

    /**
     * Returns whether the value differed from the current one; the new visibility is applied
     * either way.
     */
    fun setVisibilityChanged(newVisibility: Int): Boolean {
        val changed = visibility != newVisibility
        visibility = newVisibility
        return changed
    }
}
