/*
 * Shows the legs of a multi-leg trip proposal and lets the rider act on it or wait for it to
 * expire. In onCreate the layout is shown in the LOADING state, then intent extras are read, and
 * the view model is asked for the legs. The legs observer fills the two header rows and the list,
 * sets the action button and starts a shrinking timer bar. When the trip is ACCEPTED or BOARDED, a
 * self-reposting heartbeat polls the ride status between onResume and onStop. That poll can reload
 * the legs quietly or close the screen. Every exit goes through setResult and finish, with a
 * boolean extra whose key names the rider's choice.
 */
package via.rider.activities.multileg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlin.math.roundToLong

import pickup.carts.R
import via.rider.activities.BaseRiderActivity2
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.events.ride.PublicTransportRouteConfirmEvent
import via.rider.analytics.events.ride.PublicTransportRouteImpressionEvent
import via.rider.components.CustomButton
import via.rider.components.CustomTextView
import via.rider.frontend.callToAction.CallToAction
import via.rider.frontend.callToAction.MultiLegHeader
import via.rider.frontend.callToAction.MultiLegViewWrapper
import via.rider.frontend.callToAction.TimeAndZone
import via.rider.frontend.assignment.RideStatus
import via.rider.frontend.intermodal.InterModalData
import via.rider.frontend.response.MultilegProposalResponse
import via.rider.frontend.response.RideStatusResponse
import via.rider.ViewIds
import via.rider.infra.logging.ViaLogger
import via.rider.util.AlertDialogs
import via.rider.util.DateUtils2
import via.rider.util.TextViewUtils

class MultilegRouteActivity : BaseRiderActivity2() {

    /**
     * Picks which group of views setLoadState shows: a spinner-free blank state, the filled route,
     * or the error page.
     */
    enum class LoadState {
        LOADING, LOADED, ERROR
    }

    private lateinit var viewModel: MultilegViewModel
    /**
     * Present only when the screen is opened for a ride already under way; its rideStatus picks
     * the header sources and whether the heartbeat runs.
     */
    private var interModalData: InterModalData? = null
    private var proposalUuid: String? = null
    private var proposalType: String? = null
    /**
     * Set after the first legs response so that the impression event is logged once per activity
     * instance.
     */
    private var routeSent: Boolean = false
    private var proposalId: Long? = null
    /**
     * Whole proposal lifetime in seconds; 0.0 when the extra is absent, which turns the timer off.
     */
    private var timerDuration: Double? = null
    /**
     * Seconds still left when the screen opened; null means the full timerDuration is left.
     */
    private var timerRemainsSeconds: Long? = null
    private var heartBeatsRunning: Boolean = false
    /**
     * Poll period in milliseconds; null falls back to 30000, and a BOARDED status switches it to
     * 10000.
     */
    private var heartBeatDelay: Int? = null
    private var heartBeatHandler: Handler? = null
    private var proposalTimerAnimator: ValueAnimator? = null

    /**
     * Polls once, then posts itself again after heartBeatDelay, so the polling goes on until
     * stopHeartBeat clears the pending post or the activity is finishing.
     */
    private val heartBeat: Runnable = object : Runnable {
        override fun run() {
            logger.debug("heartBeat.run()")
            if (!isFinishing) {
                fetchRoute()
                // A new Handler is made on each run and stored, so stopHeartBeat clears the
                // handler that holds the one pending post.
                heartBeatHandler = Handler()
                if (heartBeatDelay == null) {
                    heartBeatDelay = 30000
                }
                heartBeatHandler?.postDelayed(this, heartBeatDelay!!.toLong())
            }
        }
    }

    /**
     * Must run after setContentView, because it binds the back arrow. The intent extras must be
     * read before loadData, since loadData sends interModalData's ride status.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(MultilegViewModel::class.java)
        findViewById<ImageView>(ViewIds.ivMultiLegCBack).setOnClickListener { onBackPressed() }
        readIntentExtras()
        loadData()
    }

    private fun readIntentExtras() {
        // The intent's Bundle getters return 0 or 0.0 for a missing long or double, and the
        // default argument for a missing string. The untyped get returns null, which is why the
        // two nullable fields use it.
        intent?.extras?.run {
            proposalUuid = getString("proposal_uuid", null)
            val emptyProposalUuid = proposalUuid
            // The leg id is passed to the view model only when a non-empty uuid was sent.
            if (emptyProposalUuid != null && emptyProposalUuid.isNotEmpty()) {
                viewModel.setLegId(emptyProposalUuid)
            }

            interModalData = getSerializable("inter_modal_data") as InterModalData?
            proposalType = getString("proposal_type", "multi_leg_public_transportation")
            proposalId = getLong("proposal_id")
            timerDuration = getDouble("PROPOSAL_TIMER_DURATION")
            timerRemainsSeconds = get("PROPOSAL_TIMER_REMAINS_SECONDS") as Long?
            heartBeatDelay = get("HEART_BEAT_DELAY") as Int?

        }
    }

    /**
     * Runs the first poll at once, not after a delay. The flag stops a second resume from starting
     * a second posting chain next to the first.
     */
    private fun startHeartBeat() {
        logger.debug("startHeartBeat() heartbeatsRunning=$heartBeatsRunning")
        if(!heartBeatsRunning) {
            heartBeat.run()
            heartBeatsRunning = true
        }
    }

    private fun stopHeartBeat() {
        logger.debug("stopHeartBeat")
        heartBeatsRunning = false
        heartBeatHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Stops first so that only one chain exists, and so that a changed heartBeatDelay applies from
     * the very next post.
     */
    private fun restartHeartBeat(){
        logger.debug("restartHeartBeat()")
        stopHeartBeat()
        startHeartBeat()
    }

    /**
     * Each poll hands a new response observer to the view model; createResponseObserver decides
     * what a status change does.
     */
    private fun fetchRoute() {
        viewModel.sendHeartBeat(
            authSession = credentials,
            requestTime = cityId,
            lastResponseTime = proposalId,
            context = this,
            responseObserver = createResponseObserver()
        )

    }

    /**
     * Only ACCEPTED or BOARDED rides are polled; a plain proposal screen never starts the
     * heartbeat.
     */
    private fun resumeHeartBeat(){
        if(shouldSupportHeartBeat()){
            startHeartBeat()
        }
    }

    companion object {
        private val logger = ViaLogger.getLogger(MultilegRouteActivity::class.java)

        fun resolveAppsFlyerUid(): ViaLogger {
            return logger
        }

        @JvmStatic
        fun getProposalUuid(activity: MultilegRouteActivity): String? {
            return activity.proposalUuid
        }

        /**
         * Puts each argument under the key that readIntentExtras reads back, so a key changed here
         * must be changed there too.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            uuid: String?,
            interModalData: InterModalData?,
            proposalType: String?,
            proposalId: Long?,
            timeRemains: Double?,
            remainsSeconds: Long?,
            heartBeatDelay: Int?
        ): Intent {
            val intent = Intent(context, MultilegRouteActivity::class.java)
            intent.putExtra("inter_modal_data", interModalData)
            intent.putExtra("proposal_uuid", uuid)
            intent.putExtra("proposal_id", proposalId)
            intent.putExtra("proposal_type", proposalType)
            intent.putExtra("PROPOSAL_TIMER_DURATION", timeRemains)
            intent.putExtra("PROPOSAL_TIMER_REMAINS_SECONDS", remainsSeconds)
            intent.putExtra("HEART_BEAT_DELAY", heartBeatDelay)

            return intent
        }
    }

    /**
     * Used for multi_providers proposals with no link or app: returns RESULT_OK with
     * ACCEPT_PROPOSALS true and ORIGIN legs_details.
     */
    private fun setupAcceptButton() {
        findViewById<CustomButton>(ViewIds.btnAction)
            .setOnClickListener {
                val intent = Intent()
                intent.putExtra("ACCEPT_PROPOSALS", true)
                intent.putExtra("ORIGIN", "legs_details")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
    }

    /**
     * Starts hidden in LOADING; the list's item animator is removed so that rebinding legs on a
     * refresh does not animate the rows.
     */
    private fun initViews() {
        setLoadState(LoadState.LOADING)
        val recyclerView = findViewById<MultilegRouteRecyclerView>(ViewIds.recyclerView)
        recyclerView.itemAnimator = null
    }

    /**
     * Each branch sets every one of the same six views, so the states never mix. The top summary
     * loses its elevation only while loading. The error state keeps the header row but hides the
     * top bar group, the list and the action button.
     */
    private fun setLoadState(state: LoadState) {
        when (state) {
            MultilegRouteActivity.LoadState.ERROR -> {
                findViewById<Group>(ViewIds.multiLegTopBarGroup).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(ViewIds.llHeader).visibility = View.VISIBLE
                findViewById<MultilegRouteRecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rlBtnAction).visibility = View.GONE
                findViewById<CustomButton>(ViewIds.btnAction).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.llErrorPage).visibility = View.VISIBLE
                val elevation = resources.getDimensionPixelSize(R.dimen.view_default_elevation)
                ViewCompat.setElevation(findViewById<View>(ViewIds.clMultilegTopSummary), elevation.toFloat())
            }
            MultilegRouteActivity.LoadState.LOADING -> {
                findViewById<Group>(ViewIds.multiLegTopBarGroup).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(ViewIds.llHeader).visibility = View.INVISIBLE
                findViewById<MultilegRouteRecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rlBtnAction).visibility = View.GONE
                findViewById<CustomButton>(ViewIds.btnAction).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.llErrorPage).visibility = View.GONE
                ViewCompat.setElevation(findViewById<View>(ViewIds.clMultilegTopSummary), 0f)
            }
            MultilegRouteActivity.LoadState.LOADED -> {
                findViewById<Group>(ViewIds.multiLegTopBarGroup).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.llHeader).visibility = View.VISIBLE
                findViewById<MultilegRouteRecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.rlBtnAction).visibility = View.VISIBLE
                findViewById<CustomButton>(ViewIds.btnAction).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.llErrorPage).visibility = View.GONE
                val elevation = resources.getDimensionPixelSize(R.dimen.view_default_elevation)
                ViewCompat.setElevation(findViewById<View>(ViewIds.clMultilegTopSummary), elevation.toFloat())
            }
        }
    }

    /**
     * setContentView must come first, because initViews and setupViewModel both look up views by
     * id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multileg_route)
        initViews()
        setupViewModel()
    }

    override fun onResume() {
        super.onResume()
        resumeHeartBeat()
    }

    /**
     * Polling pauses while the screen is not visible; onResume starts it again if the ride status
     * still allows it.
     */
    override fun onStop() {
        super.onStop()
        stopHeartBeat()
    }

    override fun onDestroy() {
        // Listeners are removed before cancel because cancelling a ValueAnimator also fires
        // onAnimationEnd, which would open the expiry dialog while the screen is being destroyed.
        proposalTimerAnimator?.removeAllListeners()
        proposalTimerAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * A refresh passes null progress and error observers, so a background reload after boarding
     * shows no spinner and no error dialog. Only the legs observer is always attached.
     */
    private fun loadData(isRefresh: Boolean = false) {
        val progressObserver: Observer<Boolean>? = if(!isRefresh){
            createLoadingObserver()
        } else {
            null
        }
        val errorObserver: Observer<Exception>? = if(!isRefresh){
            createErrorObserver()
        } else {
            null
        }
        viewModel.observeRouteLegs(
            credentials,
            cityId,
            deviceInfo,
            this,
            progressObserver,
            createLegsObserver(),
            errorObserver,
            interModalData?.rideStatus?.name
        )
    }

    private fun publishLegs(
        proposalsCount: Int,
        proposalsTypes: ArrayList<String>,
        proposalId: Long?,
        proposalUuid: String?
    ) {
        // routeSent is set even when no legs came back, so a later successful retry logs no
        // impression.
        if(!routeSent) {
            val event = PublicTransportRouteImpressionEvent(proposalsCount, proposalsTypes, proposalId, proposalUuid)
            AnalyticsTracker.getInstance().logEvent(event)
        }
        routeSent = true
    }

    private fun createLegsObserver(): Observer<MultilegProposalResponse> {
        // The header rows come from different sources by ride status. ACCEPTED takes both from
        // interModalData. BOARDED takes the scheduled row from interModalData and the ETA row from
        // the response. Any other status, including null, takes the scheduled row from the
        // response and hides the ETA row. With no interModalData, both rows come from the
        // response.
        return Observer<MultilegProposalResponse> { response ->
            if (interModalData != null) {
                val et = interModalData?.rideStatus
                et.let {
                    when(et){
                        RideStatus.ACCEPTED ->{
                            bindScheduledHeader(interModalData!!)
                            bindEtaHeader(interModalData!!)
                        }
                        RideStatus.BOARDED ->{
                            bindScheduledHeader(interModalData!!)
                            bindEtaHeader(response.etadHeader)
                        }
                        else ->{
                            bindScheduledHeader(response.scheduledHeader)
                            findViewById<LinearLayout>(ViewIds.llEtaAndDuration).visibility = View.GONE
                        }
                    }
                }
            }else{
                bindScheduledHeader(response.scheduledHeader)
                bindEtaHeader(response.etadHeader)
            }
            // Stays 0 when the response has no legs, so the impression event still records the
            // empty result.
            var proposalsCount = 0
            val proposalsTypes = ArrayList<String>()

            val legs = response.legs
            if (legs != null && !legs.isEmpty()) {

                val legsWrappers = legs.map { MultiLegViewWrapper(it) }.toMutableList()
                legs.forEach {
                    // Legs without a type are left out of the types list but still counted in
                    // proposalsCount.
                    if (it.type != null) {
                        proposalsTypes.add(it.type!!)
                    }
                }

                setLoadState(LoadState.LOADED)
                // Counted before the header and footer rows are added. For example, 3 legs give
                // proposalsCount 3 but a list of 5 rows: pickup header, 3 legs, dropoff footer.
                proposalsCount = legsWrappers.size
                setupCallToAction(response.callToAction, proposalsCount)

                val header = MultiLegViewWrapper()
                header.isHeader = true
                header.requestedTitle = response.requestedPickupTitle
                val footer = MultiLegViewWrapper()
                footer.isFooter = true
                footer.requestedTitle = response.requestedDropoffTitle

                legsWrappers.add(0, header)
                legsWrappers.add(footer)

                val tripPrice = response.tripPrice
                val disclaimer = response.disclaimer

                val recyclerView =
                    findViewById<MultilegRouteRecyclerView>(ViewIds.recyclerView)
                recyclerView.bindRoute(legsWrappers, interModalData?.rideStatus, tripPrice, disclaimer)

            } else {
                // A null or empty legs list shows the error page. Try again calls a full loadData,
                // so the spinner and error observers are attached again.
                setLoadState(LoadState.ERROR)
                findViewById<CustomTextView>(ViewIds.btnTryAgain).setOnClickListener {
                    loadData()
                }
            }
            publishLegs(proposalsCount, proposalsTypes, proposalId, proposalUuid)
            // Runs on every legs response, including refreshes; showProposalTimer replaces any
            // running animator.
            startProposalTimer()
        }
    }

    /**
     * The first argument of the confirm event is false here and in setupCallToAction's link branch
     * alike.
     */
    private fun setCloseAction(
        proposalUuid: String?,
        proposalsCount: Int,
        buttonText: String?
    ) {
        findViewById<CustomButton>(ViewIds.btnAction)
            .setOnClickListener {
                val event = PublicTransportRouteConfirmEvent(
                    false,
                    proposalUuid,
                    proposalsCount,
                    buttonText
                )
                AnalyticsTracker.getInstance().logEvent(event)
                finishWithAction("CLOSE_PROPOSALS")
            }
    }

    /**
     * Decides what the action button does. A non-empty url opens it. Failing that, a non-empty
     * packageName launches that app. With neither, the button accepts for multi_providers
     * proposals and closes otherwise. A null callToAction always closes.
     */
    private fun setupCallToAction(callToAction: CallToAction?, proposalsCount: Int) {
        // A screen opened for a ride in progress hides the action button's container, whatever
        // callToAction holds.
        if(interModalData!=null){
            findViewById<RelativeLayout>(ViewIds.rlBtnAction).visibility = View.GONE
        }
        if (callToAction != null) {
            // An empty or null buttonText keeps the button's existing label.
            if (callToAction.buttonText != null && callToAction.buttonText?.isNotEmpty()!!) {
                findViewById<Button>(ViewIds.btnAction).text = callToAction.buttonText
            }
            val url = callToAction.url
            if (url == null || url!!.isEmpty()) {
                val packageName = callToAction.packageName
                if (packageName == null || packageName!!.isEmpty()) {
                    if (isMultiProviders) {
                        setupAcceptButton()
                    } else {
                        setCloseAction(proposalUuid, proposalsCount, callToAction.buttonText)
                    }
                    return
                }
            }
            // Reached only when url or packageName is non-empty. So in the else branch below
            // packageName is known to be non-empty, because the url was empty.
            findViewById<CustomButton>(ViewIds.btnAction).setOnClickListener {
                val event = PublicTransportRouteConfirmEvent(
                    false,
                    proposalUuid,
                    proposalsCount,
                    callToAction.buttonText
                )
                AnalyticsTracker.getInstance().logEvent(event)
                // Opens the link of the call to action, otherwise the app it names
                val actionUrl = callToAction.url
                val actionIntent = if (actionUrl != null && actionUrl.isNotEmpty()) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                } else {
                    // getLaunchIntentForPackage returns null when no app with that package can be
                    // launched, and the tap then does nothing after logging the event.
                    packageManager.getLaunchIntentForPackage(callToAction.packageName!!)
                }
                if (actionIntent != null) {
                    startActivity(actionIntent)
                }
            }
        } else {
            setCloseAction(proposalUuid, proposalsCount, null)
        }
    }

    /**
     * True only for a ride status of ACCEPTED or BOARDED; a null interModalData or status gives
     * false.
     */
    private fun shouldSupportHeartBeat() = interModalData != null && interModalData?.rideStatus!= null &&
            (interModalData?.rideStatus in listOf(RideStatus.ACCEPTED, RideStatus.BOARDED))

    /**
     * Acts only when the screen has interModalData with a known status and the polled status
     * differs from it. A change to BOARDED adopts the response's interModalData, quietly reloads
     * the legs and polls every 10 seconds. A change to null finishes with RESULT_OK and no extras.
     * Any other change is ignored.
     */
    private fun createResponseObserver(): Observer<RideStatusResponse> =
        Observer<RideStatusResponse> { response ->
            var oldRideStatus : RideStatus? = null
            interModalData?.let { oldInterModal ->
                oldRideStatus = oldInterModal.rideStatus
                var newInterModal = response.interModalData
                val newRideStatus = response.currentRideDetails?.rideStatus
                if (oldRideStatus != null && oldRideStatus != newRideStatus) {
                        if (newRideStatus == RideStatus.BOARDED){
                        logger.info("Boarded the ride, update legs")
                            // The response's interModalData is given the new status explicitly
                            // before it replaces the old one. The legs observer and
                            // shouldSupportHeartBeat both branch on that status.
                            newInterModal?.rideStatus = newRideStatus
                            interModalData = newInterModal
                            loadData(true)
                            heartBeatDelay = 10000
                            restartHeartBeat()
                        }
                        else if (newRideStatus == null) {
                            logger.info("Finished ride, close the activity")
                            setResult(RESULT_OK)
                            finish()
                    }
                }

            }
        }

    private fun createLoadingObserver(): Observer<Boolean> {
        return Observer<Boolean> { progressVisible ->
            setProgressVisible(progressVisible!!)
        }
    }

    /**
     * Any load failure from the non-refresh path opens an error dialog whose button leaves the
     * screen through onBackPressed.
     */
    private fun createErrorObserver(): Observer<Exception> {
        return Observer<Exception> { response ->
            run {
                logger.error("Failed to get multi leg response", response)
                showErrorDialog(response, DialogInterface.OnClickListener {
                        dialog, which -> onBackPressed() })
            }
        }
    }

    private fun setProgressVisible(progressVisible: Boolean) {
        findViewById<RelativeLayout>(ViewIds.rlProgressLayout).visibility = if (progressVisible) View.VISIBLE else View.GONE
    }

    /**
     * Callers read the outcome from which key in the result Intent is set to true.
     */
    private fun finishWithAction(actionKey: String) {
        val intent = Intent()
        intent.putExtra(actionKey, true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Runs only for a positive duration. Example: timerDuration 90.4 rounds to 90, so duration is
     * 90000 ms. With 30 seconds remaining the offset is 60000 ms, and the bar starts a third full.
     * With no remaining value the offset is 0 and the bar starts full.
     */
    private fun startProposalTimer(){
        if(timerDuration != null && timerDuration!! > 0) {
            val duration = (timerDuration!!.roundToLong() * 1000)
            if (timerRemainsSeconds == null) {
                timerRemainsSeconds = timerDuration!!.roundToLong()
            }
            val remains = (timerRemainsSeconds!!) * 1000
            showProposalTimer(duration, duration - remains, Observer<Boolean> {
                // When the bar empties, the rider is asked whether to request proposals again
                // (REQUEST_PROPOSALS_AGAIN) or go back to the drop-off (RESET_TO_DROPOFF).
                AlertDialogs.showAlertWithButtons(
                    this, getString(R.string.proposal_expired), getString(R.string.yes),
                    android.content.DialogInterface.OnClickListener { dialog, which ->
                        finishWithAction(
                            "REQUEST_PROPOSALS_AGAIN"
                        )
                    }, getString(R.string.no),
                    android.content.DialogInterface.OnClickListener { dialog, which -> finishWithAction("RESET_TO_DROPOFF") },
                    false
                )
            })
        }
    }

    /**
     * Fills the scheduled row from legHeaders.main. A time is formatted when present, and the
     * plain text is shown otherwise. A null main header leaves the row as it was.
     */
    private fun bindScheduledHeader(interModalData: InterModalData) {
        val leg = interModalData.legHeaders?.main
        leg?.run {
            TextViewUtils.bindText(label, findViewById<CustomTextView>(ViewIds.tvScheduledTitle))
            if(interModalData.legHeaders?.main?.time != null)
                bindTime(interModalData.legHeaders?.main?.time, findViewById<CustomTextView>(ViewIds.tvScheduledTime))
            else
                TextViewUtils.bindText(text, findViewById<CustomTextView>(ViewIds.tvScheduledTime))
        }
    }

    /**
     * Same as the scheduled variant, but reads legHeaders.secondary into the ETA row's views.
     */
    private fun bindEtaHeader(interModalData: InterModalData) {
        val leg = interModalData.legHeaders?.secondary

        leg?.run {
            TextViewUtils.bindText(label, findViewById<CustomTextView>(ViewIds.tvEtaTitle))
            if(interModalData.legHeaders?.secondary?.time != null)
                bindTime(interModalData.legHeaders?.secondary?.time, findViewById<CustomTextView>(ViewIds.tvArrivalEtaTime))
            else
                TextViewUtils.bindText(text, findViewById<CustomTextView>(ViewIds.tvArrivalEtaTime))
        }
    }
    /**
     * The overload is picked by the argument's declared type. This one takes a header straight
     * from the response, and a null header leaves the ETA row untouched.
     */
    private fun bindEtaHeader(header: MultiLegHeader?) {
        header?.run {
            TextViewUtils.bindText(label, findViewById<CustomTextView>(ViewIds.tvEtaTitle))
            if(time != null)
                bindTime(time, findViewById<CustomTextView>(ViewIds.tvArrivalEtaTime))
            else
                TextViewUtils.bindText(text, findViewById<CustomTextView>(ViewIds.tvArrivalEtaTime))
        }
    }

    private fun bindScheduledHeader(header: MultiLegHeader?) {
        header?.run {
            TextViewUtils.bindText(label, findViewById<CustomTextView>(ViewIds.tvScheduledTitle))
            if(time != null)
                bindTime(time, findViewById<CustomTextView>(ViewIds.tvScheduledTime))
            else
                TextViewUtils.bindText(text, findViewById<CustomTextView>(ViewIds.tvScheduledTime))
        }
    }

    /**
     * Hides the view when there is no time or no timestamp. The view is not made visible again
     * here, so a hidden time stays hidden on later binds.
     */
    private fun bindTime(timeAndZone: TimeAndZone?, view: TextView) {
        if (timeAndZone == null) {
            view.visibility = View.GONE
        } else if (timeAndZone.timestamp == null) {
            view.visibility = View.GONE
        } else {
            view.text = DateUtils2.formatTimestamp(timeAndZone.timestamp!!, timeAndZone.timezone)
        }
    }

    /**
     * Animates the progress view's width down from finalWidth to 0, in a straight line over
     * duration. Example: a 1080 px screen with a 48 px margin gives 1080 - 96 = 984 px.
     */
    private fun showProposalTimer(duration: Long, timeOffset: Long, onProposalTimerEnded: Observer<Boolean>) {
        logger.debug("onProposalTimerStarted: show progress")
        val finalWidth = screenWidth - resources.getDimensionPixelOffset(R.dimen.margin_left_ab_style) * 2
        val initialWidth = 0
        // A previous animator is stripped of listeners before cancelling, so its forced end does
        // not fire the expiry callback.
        proposalTimerAnimator?.removeAllListeners()
        proposalTimerAnimator?.cancel()
        val animator: ValueAnimator = ValueAnimator.ofInt(finalWidth, initialWidth)
        proposalTimerAnimator = animator
        animator.interpolator = LinearInterpolator()
        // The bar's width is written from each animation frame; the container becomes visible when
        // the animation starts.
        animator.addUpdateListener { valueAnimator ->
            val `val` = valueAnimator.animatedValue as Int
            val layoutParams = findViewById<View>(ViewIds.proposalProgress).layoutParams
            layoutParams.width = `val`
            findViewById<View>(ViewIds.proposalProgress).layoutParams = layoutParams
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onProposalTimerEnded.onChanged(true)
            }

            override fun onAnimationStart(animation: Animator) {
                findViewById<FrameLayout>(ViewIds.flProposalProgressContainer).visibility = View.VISIBLE
            }
        })
        animator.duration = duration
        // Seeking before start makes the animation begin part way through, so a timer that was
        // already running resumes at its true fill and ends on time.
        animator.currentPlayTime = timeOffset
        animator.start()
    }

    /**
     * Read from the default display in pixels on each access, so it follows the current
     * orientation.
     */
    private val screenWidth: Int
        get() {
            val wm =
                this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = wm.getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            return size.x
        }


    /**
     * Drives the fallback in setupCallToAction: accept for multi_providers, close for every other
     * proposal type, including the multi_leg_public_transportation default.
     */
    private val isMultiProviders: Boolean
        get() = "multi_providers" == proposalType
}
