package via.rider.components.passengers

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.maps.model.LatLng
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.components.booking.BookingStepView
import via.rider.components.tracking.BookingFlowTrackingHeaderView
import via.rider.components.tracking.TrackingFlowManager
import via.rider.components.tracking.TrackingStep
import via.rider.environment.ConcessionPlusOneManager
import via.rider.eventbus.event.ConfirmChangePlusOneTypeEvent
import via.rider.eventbus.event.DismissEvent
import via.rider.eventbus.event.EnabledEvent2
import via.rider.frontend.account.PlusOneType
import via.rider.frontend.response.PassengerConfirmationResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.interfaces.ActionCallback
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.KeyboardUtils
import via.rider.infra.utils.ListUtils
import via.rider.util.AlertDialogs

class ExtraPassengersView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : BookingStepView(context, attrs, defStyleAttr), View.OnFocusChangeListener
{
    companion object
    {
        private val logger = ViaLogger.getLogger(ExtraPassengersView::class.java)
    }

    private val updateButtonsCallback = ActionCallback<PlusOneType>{
        if (passengers.isNullOrEmpty())
        {
            return@ActionCallback
        }

        val passengersCount = ConcessionPlusOneManager.countCurrentPassengers(passengers)
        response?.let {
            setAddPassengersEnabled(passengersCount < it.maximumTotalPassengersCount)
            setRemovePassengersEnabled(passengersCount > 1)
        }
    }

    private var enableNextButtonObserver: Observer<Boolean>? = null
    private var viewHeightChangeObserver: Observer<Void>? = null
    private var passengers: MutableList<PlusOneType>? = null
    private var response: PassengerConfirmationResponse? = null

    private var viewModel: PassengersViewModel

    init
    {
        LayoutInflater.from(context).inflate(R.layout.extra_passengers_layout, this, true)
        viewModel = ViewModelProviders.of(this.context as FragmentActivity).get(PassengersViewModel::class.java)
    }

    private fun reloadPassengerTypes()
    {
        loadPassengerTypes()
        setHeaderEnabled()
        viewHeightChangeObserver?.onChanged(null)
    }

    fun show(showAnimation: Boolean)
    {
        visibility = View.VISIBLE
        super.loadTimeslots(showAnimation, Observer { reloadPassengerTypes() })
    }

    override fun getStep(): TrackingStep = TrackingStep.EXTRA_PASSENGERS

    fun setEnableNextButtonObserver(observer: Observer<Boolean>) {
        this.enableNextButtonObserver = observer
    }

    fun setOnViewHeightChangeObserver(observer: Observer<Void>) {
        this.viewHeightChangeObserver = observer
    }

    fun postPassengerTypes()
    {
        ViaRiderApplication.getInstance().eventBus.post(ConfirmChangePlusOneTypeEvent(passengers, response?.plusOneType))
    }

    private fun setAddPassengersEnabled(enabled: Boolean)
    {
        forEachPassengerElement(ActionCallback<PassengerElementView>{
            it!!.setAddPassengersBtnEnabled(enabled)
        })
    }

    private fun setRemovePassengersEnabled(enabled: Boolean)
    {
        forEachPassengerElement(ActionCallback<PassengerElementView>{
            it!!.setRemovePassengersBtnEnabled(enabled)
        })
    }

    override fun getFlowTrackingHeader(): BookingFlowTrackingHeaderView {
        return findViewById(R.id.flowTrackingHeader)
    }

    private fun loadPassengerTypes()
    {
        viewModel.loadPlusOneTypes(context, progressCallback, responseListener, errorListener)
    }

    override fun setHeaderEnabled(enabled: Boolean) {
        val main = findViewById<View>(R.id.svPassengersMain)
        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.lavLottieLoadingProgress)

        main.visibility = if (enabled) View.GONE else View.VISIBLE
        lottieAnimationView.visibility = if (enabled) View.VISIBLE else View.GONE

        if (enabled)
        {
            lottieAnimationView.playAnimation()
        }
        else
        {
            lottieAnimationView.cancelAnimation()
        }
        viewHeightChangeObserver?.onChanged(null)
    }

    private fun populatePassengerList() {
        response?.let {responseNotNull->
            //Remove previous views.
            findViewById<LinearLayout>(R.id.llChangePassengersList).removeAllViews()

            for (plusOneType in responseNotNull.plusOneType) {
                //Merge new plusOneTypes with cached types.
                val cachedPlusOneTypes = ConcessionPlusOneManager.getInstance().cachedPassengerTypes
                mergeWithCache(plusOneType, cachedPlusOneTypes)

                //Add to view.
                findViewById<LinearLayout>(R.id.llChangePassengersList).addView(createPassengerElement(plusOneType))
            }

            updateButtonsCallback.call(null)
            enableNextButtonObserver?.onChanged(true)
        }

        setHeaderEnabled(false)
    }

    // Copies the current passengers count of the cached type with the same id, if there is one
    private fun mergeWithCache(plusOneType: PlusOneType, cachedPlusOneTypes: List<PlusOneType?>?): PlusOneType {
        if (!ListUtils.isEmpty(cachedPlusOneTypes)) {
            for (cachedItem in cachedPlusOneTypes!!) {
                if (plusOneType.id == cachedItem!!.id) {
                    plusOneType.setCurrentPassengersCount(cachedItem.currentPassengersCount)
                    return plusOneType
                }
            }
        }
        return plusOneType
    }

    private fun createPassengerElement(plusOneType: PlusOneType): PassengerElementView {
        val passengerElementView = PassengerElementView(context)
        passengerElementView.bind(plusOneType, updateButtonsCallback)
        return passengerElementView
    }

    private fun forEachPassengerElement(callback: ActionCallback<PassengerElementView>)
    {
        if (findViewById<LinearLayout>(R.id.llChangePassengersList).childCount > 0)
        {
            val childCount = findViewById<LinearLayout>(R.id.llChangePassengersList).childCount
            for (i in 0 until childCount)
            {
                val child = findViewById<LinearLayout>(R.id.llChangePassengersList).getChildAt(i)
                if (child is PassengerElementView)
                    callback.call(child)
            }
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (!hasFocus)
            KeyboardUtils.hideKeyboard(context, view)
    }

    fun setOriginAndDestination(originLatLng: LatLng, destinationLatLng: LatLng) {
        this.originLatLng = originLatLng
        this.destinationLatLng = destinationLatLng
    }

    private val progressCallback: ActionCallback<Boolean>
        get() {
            return ActionCallback<Boolean> { it?.let {  setHeaderEnabled(it) } }
        }

    private val responseListener: ResponseListener<PassengerConfirmationResponse>
        get() {
            return ResponseListener<PassengerConfirmationResponse> {
                response = it
                passengers = it.plusOneType
                populatePassengerList()
            }
        }

    private val errorListener: ErrorListener
        get() {
            return ErrorListener {
                logger.error("Failed to get plus one types response", it)
                val errorMsg = if (TextUtils.isEmpty(it?.message)) context.getString(R.string.error_server) else it?.message
                AlertDialogs.showMessageAlert(activity,
                        errorMsg,
                        DialogInterface.OnClickListener { _, _ ->
                            if (response != null && !passengers.isNullOrEmpty()) {
                                populatePassengerList()
                            } else {
                                if (!TrackingFlowManager.getOrCreate().getActive()) {
                                    ViaRiderApplication.getInstance().eventBus.post(DismissEvent())
                                } else {
                                    ViaRiderApplication.getInstance().eventBus.post(EnabledEvent2())
                                }
                            }
                        })
            }
        }
}
