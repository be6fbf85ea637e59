/*
 * A text badge for a public-transport line: every constructor sets the same badge drawable and
 * white text, and setBackgroundTint can recolor that drawable afterwards.
 */
package via.rider.activities.multileg

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import pickup.carts.R
import via.rider.components.CustomTextView

class MultilegRouteLineBadgeView : CustomTextView {
    constructor(context: Context) : super(context) {
        init()
    } 

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    } 

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    } 

    private fun init() {
        setBackgroundResource(R.drawable.public_transport_line_badge)
        setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun setBackgroundTint(color: Int) {
        // SRC_ATOP paints the color only where the badge drawable is opaque, so the shape stays
        // and its color is replaced. The background set in init must be in place.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
