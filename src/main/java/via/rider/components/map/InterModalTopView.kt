package via.rider.components.map

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.eventbus.event.InterModalTopViewClickEvent
import via.rider.frontend.intermodal.InterModalData

/**
 * A custom layout for the top view on the map
 */
class InterModalTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : BaseMapOverlayView(context, attrs, defStyleAttr)
{
    private var modalData: InterModalData? = null

    override fun getLayoutResourceId(): Int
        = R.layout.inter_modal_top_layout

    init
    {
        setOnClickListener {
            // post a click event with the current inter modal data, if there is any
            modalData?.let { postEvent(InterModalTopViewClickEvent(it)) }
        }
    }

    /**
     * Stores the given InterModalData and shows its title in the top view.
     */
    fun setInterModalData(interModalData: InterModalData?)
    {
        modalData = interModalData
        interModalData?.let {
            findViewById<TextView>(R.id.tvInterModalTopTitle).text = it.title
        }
    }

    private fun postEvent(event: Any)
    {
        ViaRiderApplication.getInstance().eventBus.post(event)
    }
}
