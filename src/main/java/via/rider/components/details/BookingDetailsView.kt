package via.rider.components.details

import android.animation.LayoutTransition
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.LatLng
import com.mparticle.MParticle

import java.util.Collections

import pickup.carts.R

import via.rider.ViaRiderApplication
import via.rider.ViewIds
import via.rider.activities.BaseMapActivity
import via.rider.components.CheckableImageView
import via.rider.components.CustomEditText
import via.rider.components.CustomTextView
import via.rider.components.CustomTypefaceSpan
import via.rider.components.booking.BookingStepView
import via.rider.components.tracking.BookingFlowTrackingHeaderView
import via.rider.components.tracking.TrackingFlowManager
import via.rider.components.tracking.TrackingStep
import via.rider.eventbus.event.DismissEvent
import via.rider.eventbus.event.EnabledEvent2
import via.rider.frontend.assignment.TravelReason
import via.rider.frontend.response.TravelReasonsResponse
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ActivityUtil
import via.rider.infra.utils.KeyboardUtils
import via.rider.repository.FeatureToggleRepository
import via.rider.repository.NotesRepository
import via.rider.repository.TravelReasonRepository
import via.rider.util.AlertDialogs
import via.rider.util.KeyboardVisibilityUtils
import via.rider.util.TextViewUtils
import via.rider.util.TypefaceUtils

/**
 * Booking flow step that collects the trip's travel reason and pickup/dropoff notes.
 */
public class BookingDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BookingStepView(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var viewModel: TravelReasonsViewModel

    internal var pendingClickView: View? = null
    private var enableNextButtonObserver: Observer<Boolean>? = null
    private var viewHeightChangeObserver: Observer<Void>? = null
    /** Set while a section click waits for the keyboard to close (see onClick). */
    private var awaitingKeyboardHide = false

    var travelReason: TravelReason? = null

    private val errorObserver: Observer<Exception?>
        get() = Observer { error ->
            logger.error("Failed to get travel reasons response", error)
            val errorMessage = if (TextUtils.isEmpty(error?.message)) {
                context.getString(R.string.error_server)
            } else {
                error?.message
            }
            AlertDialogs.showMessageAlert(activity, errorMessage, DialogInterface.OnClickListener { _, _ ->
                when {
                    FeatureToggleRepository(context).isPickupAndDropoffNotesEnabled() -> {
                        setHeaderEnabled(false)
                        enableNextButtonObserver?.onChanged(true)
                    }
                    !TrackingFlowManager.getOrCreate().getActive() -> {
                        ViaRiderApplication.getInstance().eventBus.post(DismissEvent())
                    }
                    else -> {
                        ViaRiderApplication.getInstance().eventBus.post(EnabledEvent2())
                    }
                }
            })

            val rlTravelReasonTitle = findViewById<RelativeLayout>(ViewIds.rlTravelReasonTitle)
            rlTravelReasonTitle.visibility = View.GONE
            val llTravelReasonContent = findViewById<LinearLayout>(ViewIds.llTravelReasonContent)
            llTravelReasonContent.visibility = View.GONE
        }

    private val progressObserver: Observer<Boolean>
        get() = Observer { enabled ->
            setHeaderEnabled(enabled)
        }

    private val responseObserver: Observer<TravelReasonsResponse>
        get() = Observer { travelReasonResponse ->
            val items = travelReasonResponse.travelReasonDetailsList
            if (items != null) {
                val wheelPicker = findViewById<TravelReasonsWheelPicker>(ViewIds.travelReasonsWheelPicker)
                wheelPicker.setItems(items)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.booking_details_layout, this, true)
        viewModel = ViewModelProviders.of(context as FragmentActivity)[TravelReasonsViewModel::class.java]
        setupViews()
    }

    /** While the keyboard is visible, the click is deferred until it has been hidden. */
    override fun onClick(v: View?) {
        if (v == null) return
        if (activity != null && KeyboardVisibilityUtils.isKeyboardVisible(activity)) {
            awaitingKeyboardHide = true
            pendingClickView = v
            KeyboardUtils.hideKeyboard(context, v)
        } else {
            handleSectionClick(v)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        awaitingKeyboardHide = false
        pendingClickView = null
    }

    public fun setActivityForErrorDialog(activity: BaseMapActivity) {
        this.activity = activity
        registerKeyboardListener()
    }

    public fun setOnViewHeightChangeObserver(observer: Observer<Void>) {
        viewHeightChangeObserver = observer
    }

    /** Clears the selected travel reason and the entered notes. */
    private fun resetState() {
        travelReason = null
        val travelReasonsWheelPicker = findViewById<TravelReasonsWheelPicker>(ViewIds.travelReasonsWheelPicker)
        travelReasonsWheelPicker.setItems(emptyList())
        findViewById<CustomTextView>(ViewIds.tvTravelReasonTitle).text = context.getString(R.string.travel_reason)
        updateTravelReasonSubtitle(false)

        findViewById<CustomEditText>(ViewIds.cetNotesPickup).setText(null as CharSequence?)
        findViewById<CustomEditText>(ViewIds.cetNotesDropoff).setText(null as CharSequence?)
        updateNextButton()

        NotesRepository.getInstance(context).drop()
    }

    internal fun handleSectionClick(v: View) {
        when (v.id) {
            R.id.rlTravelReasonTitle -> onSectionSelected(0)
            R.id.rlNotesTitle -> onSectionSelected(1)
            else -> {}
        }
    }

    private fun onSectionSelected(index: Int) {
        when (index) {
            0 -> {
                toggleTravelReasonContent(false)
                toggleNotesContent(true)
            }
            1 -> {
                toggleNotesContent(false)
                toggleTravelReasonContent(true)
            }
        }

        viewHeightChangeObserver?.onChanged(null)
    }

    public fun setRouteAddresses(pickupAddress: String, dropoffAddress: String, routeOriginLatLng: LatLng, routeDestinationLatLng: LatLng) {
        TextViewUtils.bindText(pickupAddress, findViewById<CustomTextView>(ViewIds.tvNotesPickupAddress))
        TextViewUtils.bindText(dropoffAddress, findViewById<CustomTextView>(ViewIds.tvNotesDropoffAddress))
        originLatLng = routeOriginLatLng
        destinationLatLng = routeDestinationLatLng
    }

    override fun getStep(): TrackingStep {
        return TrackingStep.DETAILS
    }

    override fun getFlowTrackingHeader(): BookingFlowTrackingHeaderView {
        return findViewById<View>(ViewIds.flowTrackingHeader) as BookingFlowTrackingHeaderView
    }

    public fun show(resetSelections: Boolean, pickupInstructionsEnabled: Boolean) {
        setVisibility(View.VISIBLE)

        val showTravelReason = FeatureToggleRepository(context).isShowTravelReasonPopup()
        val showNotes = FeatureToggleRepository(context).isPickupAndDropoffNotesEnabled()

        findViewById<CheckableImageView>(ViewIds.civTravelReasonSelector).isChecked = false
        findViewById<CheckableImageView>(ViewIds.civNotesSelector).isChecked = false
        findViewById<LinearLayout>(ViewIds.llTravelReasonContent).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.llNotesContent).visibility = View.GONE

        if (resetSelections) {
            resetState()
        }

        super.loadTimeslots(pickupInstructionsEnabled, Observer<Boolean> {
            setupSections(showTravelReason, showNotes)
        })
    }

    /**
     * Shows the travel reason section (loading its options) and the notes section
     * according to the feature toggles.
     */
    private fun setupSections(showTravelReason: Boolean, showNotes: Boolean) {
        if (showTravelReason) {
            observeViewModel()
            findViewById<RelativeLayout>(ViewIds.rlTravelReasonTitle).visibility = View.VISIBLE
        } else {
            setHeaderEnabled(false)
            findViewById<RelativeLayout>(ViewIds.rlTravelReasonTitle).visibility = View.GONE
            if (showNotes) {
                findViewById<ScrollView>(ViewIds.svDetailsMain).visibility = View.VISIBLE
            }
        }
        setHeaderEnabled()
        findViewById<RelativeLayout>(ViewIds.rlNotesTitle).visibility = if (showNotes) View.VISIBLE else View.GONE
        updateNotesTitle()
        restoreNotes()
        viewHeightChangeObserver?.onChanged(null)
    }

    private fun observeViewModel() {
        viewModel.observeTravelReasons(
            context as LifecycleOwner,
            progressObserver,
            responseObserver,
            errorObserver
        )
    }

    public fun setEnableNextButtonObserver(observer: Observer<Boolean>) {
        enableNextButtonObserver = observer
        updateNextButton()
    }

    override fun setHeaderEnabled(enabled: Boolean) {
        findViewById<ScrollView>(ViewIds.svDetailsMain).visibility = if (enabled) View.GONE else View.VISIBLE
        val skeleton = findViewById<BookingDetailsSkeletonView>(ViewIds.detailsSkeletonView)
        skeleton.visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled) {
            skeleton.show()
        } else {
            skeleton.hide()
        }
        viewHeightChangeObserver?.onChanged(null)
    }

    private fun updateNextButton() {
        // "Next" is enabled unless a travel reason is required and none has been selected.
        val enableNextButton = !FeatureToggleRepository(context).isShowTravelReasonPopup() || travelReason != null
        enableNextButtonObserver?.onChanged(enableNextButton)
    }

    private fun toggleTravelReasonContent(forceClose: Boolean) {
        if (forceClose) {
            findViewById<LinearLayout>(ViewIds.llTravelReasonContent).visibility = View.GONE
            findViewById<CheckableImageView>(ViewIds.civTravelReasonSelector).isChecked = false
        } else {
            val llTravelReasonContent = findViewById<LinearLayout>(ViewIds.llTravelReasonContent)
            val visible = llTravelReasonContent.visibility == View.VISIBLE
            llTravelReasonContent.visibility = if (visible) View.GONE else View.VISIBLE

            // When the section is expanded, make the currently selected item the picker's default.
            if (llTravelReasonContent.visibility == View.VISIBLE) {
                val wheelPicker = llTravelReasonContent.findViewById<TravelReasonsWheelPicker>(ViewIds.travelReasonsWheelPicker)
                wheelPicker.setDefaultSelection(wheelPicker.getSelectedItem())
            }

            val selector = findViewById<CheckableImageView>(ViewIds.civTravelReasonSelector)
            selector.isChecked = !selector.isChecked
        }
    }

    private fun toggleNotesContent(forceClose: Boolean) {
        if (forceClose) {
            findViewById<LinearLayout>(ViewIds.llNotesContent).visibility = View.GONE
            findViewById<CheckableImageView>(ViewIds.civNotesSelector).isChecked = false
        } else {
            val llNotesContent = findViewById<LinearLayout>(ViewIds.llNotesContent)
            val visible = llNotesContent.visibility == View.VISIBLE
            llNotesContent.visibility = if (visible) View.GONE else View.VISIBLE

            val selector = findViewById<CheckableImageView>(ViewIds.civNotesSelector)
            selector.isChecked = !selector.isChecked
        }
        logger.debug("notesClicked civNotesSelector.isChecked " + findViewById<CheckableImageView>(ViewIds.civNotesSelector).isChecked)
    }

    private fun setupViews() {
        val layoutTransition = LayoutTransition()
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        findViewById<LinearLayout>(ViewIds.llContainer).layoutTransition = layoutTransition
        findViewById<ScrollView>(ViewIds.svDetailsMain).layoutTransition = layoutTransition

        awaitingKeyboardHide = false
        pendingClickView = null

        findViewById<RelativeLayout>(ViewIds.rlTravelReasonTitle).setOnClickListener(this)
        findViewById<TravelReasonsWheelPicker>(ViewIds.travelReasonsWheelPicker).setOnTravelReasonSelectionListener(
            object : TravelReasonsWheelPicker.OnTravelReasonSelectedListener {
                override fun onTravelReasonSelected(travelReason: TravelReason) {
                    AnalyticsLogger.logCustomProperty(
                        "travel_reason_click",
                        MParticle.EventType.Transaction,
                        Collections.singletonMap(
                            "travel_reason_click",
                            travelReason.travelReasonType
                        )
                    )

                    TravelReasonRepository.getInstance(context).save(travelReason.travelReasonType)
                    updateTravelReasonTitle(travelReason)
                    updateTravelReasonSubtitle(true)
                    this@BookingDetailsView.travelReason = travelReason
                    enableNextButtonObserver?.onChanged(true)
                }
            })
        findViewById<RelativeLayout>(ViewIds.rlNotesTitle).setOnClickListener(this)
        findViewById<CustomEditText>(ViewIds.cetNotesPickup).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                NotesRepository.getInstance(context).setPickupNotes(s.toString())
            }
        })
        findViewById<CustomEditText>(ViewIds.cetNotesDropoff).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                NotesRepository.getInstance(context).setDropoffNotes(s.toString())
            }
        })
    }

    private fun updateTravelReasonTitle(travelReason: TravelReason) {
        try {
            val preTitle = context.getString(R.string.travel_reason_with_selection)
            val postTitle = travelReason.travelReasonText
            val fullTitle = "$preTitle $postTitle"
            val titleSpannable = SpannableStringBuilder(fullTitle)

            val postTitleIndex = fullTitle.indexOf(postTitle)
            val postTitleEndIndex = postTitleIndex + postTitle.length

            val defaultTypefaceSpan = CustomTypefaceSpan(
                TypefaceUtils.getTypeface(context, R.string.typeface_regular)
            )
            titleSpannable.setSpan(defaultTypefaceSpan, postTitleIndex, postTitleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<CustomTextView>(ViewIds.tvTravelReasonTitle).text = titleSpannable
        } catch (e: Exception) {
            logger.error("Failed to updateTravelReasonTitle", e)
        }
    }

    private fun updateNotesTitle() {
        try {
            val preTitle = context.getString(R.string.notes_title)
            val postTitle = context.getString(R.string.optional)
            val fullTitle = "$preTitle $postTitle"
            val titleSpannable = SpannableStringBuilder(fullTitle)

            val postTitleIndex = fullTitle.indexOf(postTitle)
            val postTitleEndIndex = postTitleIndex + postTitle.length

            val defaultTypefaceSpan = CustomTypefaceSpan(
                TypefaceUtils.getTypeface(context, R.string.typeface_regular)
            )
            titleSpannable.setSpan(defaultTypefaceSpan, postTitleIndex, postTitleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
            val colorPrimarySpan = ForegroundColorSpan(primaryColor)
            titleSpannable.setSpan(colorPrimarySpan, postTitleIndex, postTitleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val size = context.resources.getDimensionPixelSize(R.dimen.optional_text_size)
            val sizeSpan = AbsoluteSizeSpan(size)
            titleSpannable.setSpan(sizeSpan, postTitleIndex, postTitleEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            findViewById<CustomTextView>(ViewIds.tvNotesTitle).text = titleSpannable
        } catch (e: Exception) {
            logger.error("Failed to updateNotesTitle", e)
        }
    }

    private fun restoreNotes() {
        findViewById<CustomEditText>(ViewIds.cetNotesPickup).setText(NotesRepository.getInstance(context).getPickupNotes())
        findViewById<CustomEditText>(ViewIds.cetNotesDropoff).setText(NotesRepository.getInstance(context).getDropoffNotes())
    }

    private fun updateTravelReasonSubtitle(updated: Boolean) {
        if (updated) {
            findViewById<CustomTextView>(ViewIds.tvTravelReasonSubtitle).setText(R.string.change_travel_reason)
        } else {
            findViewById<CustomTextView>(ViewIds.tvTravelReasonSubtitle).setText(R.string.select_from_options)
        }
    }

    public fun getPickupNotes(): String {
        return findViewById<CustomEditText>(ViewIds.cetNotesPickup).text.toString()
    }

    public fun getDropoffNotes(): String {
        return findViewById<CustomEditText>(ViewIds.cetNotesDropoff).text.toString()
    }

    private fun registerKeyboardListener() {
        // Once the keyboard has closed, the click deferred in onClick is handled.
        KeyboardVisibilityUtils.setKeyboardVisibilityListener(activity, object : KeyboardVisibilityUtils.KeyboardVisibilityListener {
            override fun onVisibilityChanged(isKeyboardVisible: Boolean, appHeight: Int) {
                if (!isKeyboardVisible && awaitingKeyboardHide && pendingClickView != null) {
                    awaitingKeyboardHide = false
                    ActivityUtil.scheduleOnMainThread(ClearPendingViewRunnable(this@BookingDetailsView), 10L)
                }
            }
        })
    }

    companion object {
        private val logger = ViaLogger.getLogger(BookingDetailsView::class.java)
    }
}
