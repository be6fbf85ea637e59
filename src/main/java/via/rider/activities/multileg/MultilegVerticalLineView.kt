/*
 * Draws a vertical line, solid or dashed, through the view's horizontal center. The constructors
 * set the paint and dash length once. onSizeChanged stores the size that onDraw reads, and setMode
 * and setLineColor change state that the next draw picks up.
 */
package via.rider.activities.multileg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import pickup.carts.R
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.CalculationUtils

class MultilegVerticalLineView : View {
    companion object {
        private val LOGGER = ViaLogger.getLogger(MultilegVerticalLineView::class.java)
    }

    /**
     * These stay 0 until the first onSizeChanged, so a draw before layout produces a zero-length
     * line or no dashes.
     */
    private var width = 0
    private var height = 0
    private lateinit var linePaint: Paint
    private var dashLength = 0f
    private var mode: LineMode = LineMode.Dashed

    constructor(context: Context) : super(context) {
        initPaint()
    } 

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    } 

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    } 

    /**
     * Stroke width and dash length both come from 2dp, so each dash is as long as the line is
     * wide. A failure here is logged and construction goes on.
     */
    fun initPaint() {
        try {
            linePaint = Paint()
            linePaint.color = ContextCompat.getColor(context, R.color.main_separator_color)
            linePaint.setStrokeWidth(CalculationUtils.dpToPx(context, 2.0f))
            dashLength = CalculationUtils.dpToPx(context, 2.0f)
        } catch (exception: Exception) {
            LOGGER.error("Failed to init MultilegVerticalLineView", exception)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX: Float = (width.toFloat()) / 2
        val lineHeight = height.toFloat()

        if (mode == LineMode.Default) {
            canvas.drawLine(centerX, 0f, centerX, lineHeight, linePaint)
        } else if (mode == LineMode.Dashed) {
            // Draws every other dashLength segment to form a dashed line
            val totalDashes = (height / dashLength).toInt()
            // Worked example: height 100px with dashLength 6px gives 16 segments. The even ones,
            // 0-6, 12-18 and so on up to 84-90, are drawn, which makes 8 dashes. The last 4px stay
            // blank.
            for (i in 0..<totalDashes) {
                if (i % 2 == 0) {
                    canvas.drawLine(centerX, i * dashLength, centerX, (i + 1) * dashLength, linePaint)
                }
            }
        }
    }

    /**
     * The size is stored before super so that onDraw uses the new dimensions.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        this.width = w
        this.height = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The holder's icon gets the same separator color, but MULTIPLY darkens its existing pixels
     * instead of replacing them.
     */
    fun setDefaultLineColor(holder: RouteLegViewHolder) {
        linePaint.color = ContextCompat.getColor(context, R.color.main_separator_color)
        holder.verticalLineIcon.setColorFilter((ContextCompat.getColor(context, R.color.main_separator_color)), PorterDuff.Mode.MULTIPLY)
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
    }

    fun setMode(mode: LineMode) {
        this.mode = mode
    }

    /**
     * Dashed is the initial mode.
     */
    enum class LineMode {
        Default,
        Dashed
    }
}
