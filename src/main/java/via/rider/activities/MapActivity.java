/*
 * Runs the rider's booking flow on the map through a stage machine held in rideStage. PU_DO covers
 * choosing the pick-up and then the drop-off, PROPOSAL covers fetching proposals and picking one,
 * BOOKED follows an accepted ride, and resetRideState2 leads back to PU_DO. User actions arrive
 * mostly as event-bus events handled on the main thread; each updates this class's fields and the
 * controllers registered with getPresenter(). Server calls are request objects with success and
 * error callbacks, and their replies are handed to the presenter. While the screen is resumed, a
 * heart beat every 3 seconds asks for the ride status when a ride is booked, and onRideStatus
 * turns each reply into views or a reset.
 */
package via.rider.activities;

import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import com.mparticle.MParticle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pickup.carts.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.tickets.TicketsActivity;
import via.rider.components.CustomButton;
import via.rider.components.InRideLocationButton;
import via.rider.components.ToolbarView;
import via.rider.components.map.AcceptedProposalView;
import via.rider.components.map.DropoffSuggestionsView;
import via.rider.components.map.ExpenseCodeMandatoryView;
import via.rider.components.map.InRideView;
import via.rider.components.map.MarkerView;
import via.rider.components.map.PickupDropoffAddressView;
import via.rider.components.map.SuggestedProposalView;
import via.rider.controllers.AcceptedProposalController;
import via.rider.controllers.BookingButtonsController;
import via.rider.controllers.BookingPhaseViewController;
import via.rider.controllers.DropoffSuggestionsPresenter;
import via.rider.controllers.ExpenseCodePresenter;
import via.rider.controllers.InRidePresenter;
import via.rider.controllers.PassengerMarkerController;
import via.rider.controllers.PickupDropoffPresenter;
import via.rider.controllers.ProposalPresenter;
import via.rider.controllers.ToolbarController;
import via.rider.controllers.ZendeskSupportActionsController;
import via.rider.controllers.camera.PoiMapKeys;
import via.rider.controllers.camera.RideMapController;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.dialog.PreScheduleConfirmationDialog;
import via.rider.dialog.RateYourRideDialog;
import via.rider.frontend.assignment.Feedback;
import via.rider.frontend.assignment.RateLabel;
import via.rider.frontend.request.AddRideFeedbackRequest;
import via.rider.frontend.request.PostRideDataRequest;
import via.rider.frontend.request.PostRideTippingRequest;
import via.rider.listeners.FilterListener;
import via.rider.components.map.TripSupportActionsView;
import via.rider.dialog.AnnouncementDialog;
import via.rider.dialog.BoardingPassDialog;
import via.rider.dialog.CallDriverDialog;
import via.rider.dialog.DefaultAnnouncementDialog2;
import via.rider.eventbus.event.BoardingPassClickEvent;
import via.rider.eventbus.event.LabelFlagEvent;
import via.rider.eventbus.event.PassengerCountChangeEstimate;
import via.rider.eventbus.event.ValueHolderEvent;
import via.rider.frontend.request.BoardRideRequest;
import via.rider.frontend.request.EstimatePassengerCountChangeRequest;
import via.rider.frontend.request.MaskedPhoneRequest;
import via.rider.frontend.request.TripSupportActionsListRequest;
import via.rider.frontend.support.model.ActionParameters;
import via.rider.frontend.support.model.SupportListItem;
import via.rider.frontend.support.trip.server.TripSupportAction;
import via.rider.frontend.assignment.VanInfo;
import via.rider.frontend.van.Van;
import via.rider.eventbus.event.AccessibilityClickEvent;
import via.rider.eventbus.event.BackPressedEvent;
import via.rider.eventbus.event.CancelAcceptedEvent;
import via.rider.eventbus.event.CancelProposalEvent;
import via.rider.eventbus.event.ExpenseCodeSelectedEvent;
import via.rider.eventbus.event.InterModalTopViewClickEvent;
import via.rider.eventbus.event.KioskLogoutClickEvent;
import via.rider.eventbus.event.OpenSchedulerEvent;
import via.rider.eventbus.event.PassengerCountChangedEvent;
import via.rider.eventbus.event.ResetAddressEvent;
import via.rider.eventbus.event.ResetPickupEvent;
import via.rider.eventbus.event.RetryProposalsEvent;
import via.rider.eventbus.event.RideStage;
import via.rider.eventbus.event.RideUpdateEvent;
import via.rider.eventbus.event.ShowDropoffEvent;
import via.rider.eventbus.event.ShowPickupEvent;
import via.rider.eventbus.event.SuggestedAddressEvent;
import via.rider.eventbus.event.SuggestionSelectedEvent;
import via.rider.eventbus.event.TipSelectedEvent;
import via.rider.eventbus.event.TippingErrorEvent;
import via.rider.eventbus.event.TripSupportClickedEvent;
import via.rider.eventbus.event.ValueHolderWrapperEvent;
import via.rider.fragments.NavigationDrawerFragment;
import via.rider.frontend.assignment.Proposal;
import via.rider.frontend.assignment.RideDetails;
import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesDetails;
import via.rider.frontend.assignment.status.PrescheduledRecurringSeriesRideDetails;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.frontend.geo.LocationSelection;
import via.rider.frontend.geo.PickupSpot;
import via.rider.frontend.geo.StopType;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.intermodal.InterModalData;
import via.rider.frontend.menu.MenuItem2;
import via.rider.frontend.payment2.AccountContext;
import via.rider.frontend.request.AcceptProposalRequest;
import via.rider.frontend.request.BookRecurringPreScheduledRideRequest;
import via.rider.frontend.request.CancelRideProposalRequest;
import via.rider.frontend.request.CancelRideRequest;
import via.rider.frontend.request.ConfigurationRequest;
import via.rider.frontend.request.GetProposalsRequest;
import via.rider.frontend.request.GetTippingRequest;
import via.rider.frontend.request.UpdatePassengerCountChangeRequest;
import via.rider.frontend.response.AcceptProposalResponse;
import via.rider.frontend.response.PolygonsResponse;
import via.rider.frontend.response.PrescheduledRideResponse;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.frontend.response.SupportActionsResponse;
import via.rider.frontend.request.CancellationDetailsRequest;
import via.rider.frontend.assignment.CancellationFeeInfo;
import via.rider.environment.HeartBeatManager;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.DrawerMenuCallback;
import via.rider.listeners.InRideViewListener;
import via.rider.listeners.LoadingView;
import via.rider.model.AddressInfo;
import via.rider.model.DrawerMenuItem;
import via.rider.model.ExtendedPlace;
import via.rider.dialog.PoiSelectionDialog;
import via.rider.model.LocationType;
import via.rider.model.PinType;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.TransitPoiUtils;
import via.rider.model.SuggestionType;
import via.rider.model.TripLocations;
import via.rider.util.AlertDialogs;
import via.rider.util.ConfigurationRefresher;
import via.rider.util.EmailIntentUtils;
import via.rider.util.MapGeoUtils;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.address.resolve.AddressRequest;

/**
 * The app's main screen: the map on which the rider sets a pick-up and a drop-off, chooses and books a proposal, and
 * follows the booked ride; the side menu leads to the other screens.
 */
public class MapActivity extends BaseAddressSearchActivity implements DrawerMenuCallback, InRideViewListener, LoadingView {

    static final ViaLogger logger = ViaLogger.getLogger(MapActivity.class);

    /**
     * Request codes for startActivityForResultAnimated; onActivityResult branches on each of them.
     */
    static final int REQUEST_SEARCHING_FOR_DRIVER = 1001;
    static final int REQUEST_FAVORITE = 1002;
    static final int REQUEST_SCHEDULE = 1003;
    static final int REQUEST_TIMETABLE = 1004;

    /**
     * Set from each proposals reply handled in the PROPOSAL stage.
     */
    public String currencyCode;
    /**
     * True from acceptProposal until the booking fails or the driver-search screen returns. It
     * blocks a second confirmation and keeps resetBookingIfIdle from clearing the flow.
     */
    public boolean isBookingInProgress;
    public GetProposalsRequest prescheduleRequest;
    public ProposalPresenter proposalController;
    /**
     * Id of the proposal picked in onProposalSelected. While it is null, confirming does nothing
     * and cancelling tells the server nothing.
     */
    public Long proposalId;
    /**
     * Cost of the picked proposal, or null when that proposal or its ride info cannot be found.
     */
    public Integer rideCostEstimate;

    private DrawerLayout drawerLayout;
    private View progressOverlay;
    private InRideLocationButton inRideLocationButton;
    private ToolbarController toolbarController;
    private PickupDropoffPresenter pickupDropoffPresenter;
    private BookingButtonsController bookingButtonsController;
    private BookingPhaseViewController bookingPhaseViewController;
    private DropoffSuggestionsPresenter dropoffSuggestionsPresenter;
    private ExpenseCodePresenter expenseCodePresenter;
    private InRidePresenter inRidePresenter;
    private AcceptedProposalController acceptedProposalController;
    private PassengerMarkerController passengerMarkerController;
    private ZendeskSupportActionsController supportActionsController;
    private PoiMapKeys poiMapKeys;

    /**
     * Current booking stage. Change it through setRideStage so the buttons, bottom layout, map
     * pick-up flow and POI markers follow it; resetRideState2 writes NONE directly before moving
     * to PU_DO.
     */
    private RideStage rideStage = RideStage.NONE;
    /**
     * Set only when the rider confirms the pick-up (or a return trip is set up). While null, the
     * rider is still choosing the pick-up, and the drop-off handlers ignore their input.
     */
    private LatLng pickupLatLng;
    private String pickupAddress;
    /**
     * Both points must be non-null before requestProposals sends anything.
     */
    private LatLng dropoffLatLng;
    private String dropoffAddress;
    private RideSupplier selectedSupplier;
    private String expenseCode;
    private String expenseNote;
    /**
     * Proposals request in flight, kept so a newer request, a reset or onDestroy can cancel it;
     * both reply callbacks set it back to null.
     */
    private GetProposalsRequest proposalsRequest;
    /**
     * Event of the picked proposal; its labels are copied into the driver-search screen's intent
     * after booking.
     */
    private RideUpdateEvent selectedProposal;

    public interface Callback {
        void onClosed();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_map;
    }

    @Override
    public int getToolbarId() {
        return View.NO_ID;
    }

    @Override
    public int getMapContainerId() {
        return R.id.map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.drawerLayout);
        progressOverlay = findViewById(R.id.progress_layout_general);
        inRideLocationButton = findViewById(R.id.ivInRideLocation);
        // The side menu fragment is placed in the left drawer; the toolbar's menu button opens
        // that drawer.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.left_drawer, new NavigationDrawerFragment())
                .commit();

        toolbarController = new ToolbarController((ToolbarView) findViewById(R.id.rlMapLayout));
        toolbarController.setOpenMenuClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // The toolbar cancel button goes through the same handler as the bus event, which does
        // nothing outside the PROPOSAL stage.
        toolbarController.getCancelProposalButton().setOnClickListener(v -> onCancelProposal(new CancelProposalEvent(true)));

        pickupDropoffPresenter = new PickupDropoffPresenter((PickupDropoffAddressView) findViewById(R.id.pickupDropoffView), googleApiClient);
        bookingButtonsController = new BookingButtonsController(
                findViewById(R.id.btnSetPickup),
                findViewById(R.id.btnSetDropoff),
                findViewById(R.id.confirm_proposal_button),
                findViewById(R.id.proposalProgress),
                findViewById(R.id.btnCancelRide),
                findViewById(R.id.btnResetPickup),
                findViewById(R.id.llButtonsContainer));
        bookingPhaseViewController = new BookingPhaseViewController(
                findViewById(R.id.bottomButtonsLayout), findViewById(R.id.llButtonsContainer));
        dropoffSuggestionsPresenter = new DropoffSuggestionsPresenter((DropoffSuggestionsView) findViewById(R.id.dropoffSuggestions));
        dropoffSuggestionsPresenter.initAdapter(this);
        expenseCodePresenter = new ExpenseCodePresenter(this, (ExpenseCodeMandatoryView) findViewById(R.id.expenseCodeMandatoryView));
        proposalController = new ProposalPresenter(this, (SuggestedProposalView) findViewById(R.id.rlProposalsContainer));
        inRidePresenter = new InRidePresenter((InRideView) findViewById(R.id.inRideView), this);
        acceptedProposalController = new AcceptedProposalController(
                (AcceptedProposalView) findViewById(R.id.clAcceptedProposal), findViewById(R.id.ivWfrSupportCenterBtn));
        // Cancelling from the accepted-ride view reuses the booking buttons' cancel listener.
        acceptedProposalController.getCancelRideButton().setOnClickListener(bookingButtonsController.cancelButtonClickListener);
        passengerMarkerController = new PassengerMarkerController((MarkerView) findViewById(R.id.cvMarkersView));

        // Each controller is handed to the presenter here; this class then reaches them together
        // through it with onResult, hideAllViews and the error calls, so a new controller has to
        // be registered to take part. startAll runs once all of them are in.
        getPresenter().register(toolbarController);
        getPresenter().register(pickupDropoffPresenter);
        getPresenter().register(bookingButtonsController);
        getPresenter().register(bookingPhaseViewController);
        getPresenter().register(dropoffSuggestionsPresenter);
        getPresenter().register(expenseCodePresenter);
        getPresenter().register(proposalController);
        getPresenter().register(inRidePresenter);
        getPresenter().register(acceptedProposalController);
        getPresenter().register(passengerMarkerController);
        getPresenter().startAll();

        setupListeners();
        // Starts in PU_DO with no pick-up, which turns the map's pick-up flow on once the map
        // controller exists.
        setRideStage(RideStage.PU_DO);
        showIntentMessages(getIntent());
        // Refreshes the configuration for the city and the last known location, with an
        // ActivityEventListener bound to this activity.
        ConfigurationRefresher.refreshConfigurations(this, null, getCityId(), new ActivityEventListener(this), false, false,
                getLastKnownLocation());
    }

    @Override
    protected void onDestroy() {
        // Stops the controllers and cancels any pending proposals request before the activity goes
        // away.
        getPresenter().stopAll();
        if (proposalsRequest != null) {
            proposalsRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Acts on the extras of the starting intent or of a new one. Each check stands alone, so one
     * intent can show a message, offer the WAV link, open password change and open the rating
     * dialog together.
     */
    private void showIntentMessages(Intent intent) {
        // The message to the rider wins; the welcome message is read only when it is empty.
        String message = intent.getStringExtra("via.rider.activities.MapActivity.MESSAGE_TO_RIDER_EXTRA");
        if (TextUtils.isEmpty(message)) {
            message = intent.getStringExtra("via.rider.activities.MapActivity.WELCOME_MESSAGE_EXTRA");
        }
        if (!TextUtils.isEmpty(message)) {
            AlertDialogs.showAlert(this, message);
        }
        String wavMessage = intent.getStringExtra("via.rider.activities.MapActivity.WAV_MESSAGE_EXTRA");
        String wavWebUrl = intent.getStringExtra("via.rider.activities.MapActivity.WAV_APP_WEB_URL_EXTRA");
        if (!TextUtils.isEmpty(wavMessage)) {
            String wavPackage = intent.getStringExtra("via.rider.activities.MapActivity.WAV_APP_PACKAGE_EXTRA");
            // OK opens the link only when a web URL came with the message; the package name is
            // passed along with it. Cancel only closes the dialog.
            AlertDialogs.showAlertWithButtons(this, wavMessage, getString(R.string.ok),
                    (dialog, which) -> {
                        if (!TextUtils.isEmpty(wavWebUrl)) {
                            EmailIntentUtils.openLink(this, wavPackage, wavWebUrl);
                        }
                    }, getString(R.string.cancel), null, true);
        }
        if (intent.getBooleanExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", false)) {
            startActivity(new Intent(this, ChangePasswordActivity.class)
                    .putExtra("via.rider.activities.ChangePasswordActivity.START_FROM_FORGOT_PASSWORD", true));
        }
        String rateRideId = intent.getStringExtra("ride_id");
        // The ride id must be digits only before Long.valueOf parses it: "123" opens the rating
        // dialog, while "r123" is ignored.
        if ("rate_ride_page".equals(intent.getStringExtra(DeeplinkingActivity.EXTRA_PAGE))
                && !TextUtils.isEmpty(rateRideId) && TextUtils.isDigitsOnly(rateRideId)) {
            showRateYourRide(Long.valueOf(rateRideId));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance gets the same extra checks as the first one.
        showIntentMessages(intent);
    }

    // BaseMapActivity

    @Override
    public void initMapViews() {
        attachMapControls();
        // The location button turns tracking back on before centring on the last known location at
        // zoom 17.
        currentLocationButton.setOnClickListener(v -> {
            RideMapController controller = getGoogleMapController();
            if (controller != null) {
                controller.setTrackingLocation(true);
                controller.centerOnLastKnownLocation(false, 17, null);
            }
        });
        getGoogleMapController().setTrackingLocation(true);
        requestServiceBounds(true, 1);
    }

    @Override
    public void initMapLayers() {
        RideMapController controller = getGoogleMapController();
        if (controller != null) {
            // Top padding equal to the toolbar height keeps the map's content and camera target
            // below the toolbar.
            controller.setTopPadding(toolbarController.getToolbarHeight());
            // The route controller joins the presenter and the event bus so it is reached together
            // with the other controllers.
            getPresenter().register(controller.getRouteController());
            controller.getRouteController().registerToBus();
        }
        poiMapKeys = new PoiMapKeys(this, googleMap);
        // POI markers show only in PU_DO, the stage in which points are chosen.
        poiMapKeys.setPoiMarkersVisible(rideStage == RideStage.PU_DO);
    }

    @Override
    protected void showMarkerInfo(LatLng latLng, String id, String title) {
        PoiEntity poi = poiMapKeys != null ? poiMapKeys.getPoiEntity(latLng) : null;
        if (poi == null) {
            return;
        }
        boolean pickup = !LocationType.DROPOFF.equals(getAddressType());
        poiMapKeys.onMarkerSelected(latLng, pickup ? PinType.PICKUP : PinType.DROPOFF, null, new PoiSelectionDialog.PoiSelectionListener() {
            @Override
            public void onPrimaryAction() {
                // A transit POI opens the timetable instead. The POI fills the side being chosen,
                // and the other side comes from pickupLatLng or dropoffLatLng, either of which may
                // be null; the chosen stop comes back through REQUEST_TIMETABLE.
                if (TransitPoiUtils.isTransitTimetable(poi, pickup)) {
                    startActivityForResultAnimated(PublicTransportTimetableActivity.createIntent(MapActivity.this, poi,
                            pickup ? poi.getLatLng() : pickupLatLng, pickup ? dropoffLatLng : poi.getLatLng(), pickup), REQUEST_TIMETABLE);
                } else {
                    setChosenAddress(poi.getLatLng(), poi.getDescription());
                }
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    @Override
    public InRideLocationButton getInRideLocationButton() {
        return inRideLocationButton;
    }

    @Override
    public void applyServiceBounds(PolygonsResponse serviceBounds) {
        if (getGoogleMapController() != null && serviceBounds != null) {
            getGoogleMapController().applyServiceBounds(serviceBounds);
        }
    }

    @Override
    protected void onServiceAreaLoaded() {
        bookingButtonsController.onServiceAreaLoaded();
    }

    @Override
    protected void setAddressByLocation(LatLng location) {
        // The request carries the type being edited, but setAddressText reads the type again when
        // the reply arrives, so the text goes to whichever field is being edited at that moment.
        // Failures are only logged.
        final LocationType type = getAddressType();
        addressFinder.resolve(new AddressRequest(location, type),
                holder -> runOnUiThread(() -> {
                    AddressInfo info = holder.getAddressEntity();
                    if (info != null && !TextUtils.isEmpty(info.getDefaultAddress())) {
                        setAddressText(info.getDefaultAddress());
                    }
                }),
                error -> logger.warning("setAddressByLocation failed: " + error));
    }

    @Override
    protected String getAddressText() {
        // Any type other than DROPOFF reads and writes the pick-up text.
        return LocationType.DROPOFF.equals(getAddressType()) ? dropoffAddress : pickupAddress;
    }

    @Override
    public void setAddressText(String fullAddress) {
        if (LocationType.DROPOFF.equals(getAddressType())) {
            dropoffAddress = fullAddress;
            pickupDropoffPresenter.updateDropoffAddress(fullAddress);
        } else {
            pickupAddress = fullAddress;
            pickupDropoffPresenter.updatePickupAddress(fullAddress);
        }
    }

    @Override
    public void onCameraChanged(@NonNull CameraPosition position) {
        super.onCameraChanged(position);
        if (poiMapKeys != null) {
            poiMapKeys.refreshPoiMarkers(null);
        }
        // After the pick-up is set and before a drop-off is, each camera move passes its target to
        // setAddressForLatLng, which keeps the drop-off text following the map.
        if (rideStage == RideStage.PU_DO && pickupLatLng != null && dropoffLatLng == null) {
            setAddressForLatLng(position.target, null);
        }
    }

    // BaseAddressSearchActivity

    @Override
    public LocationType getAddressType() {
        // Falls back to PICKUP before the presenter exists: it is created only after
        // super.onCreate returns, so earlier calls see PICKUP.
        return pickupDropoffPresenter == null ? LocationType.PICKUP : pickupDropoffPresenter.getAddressType();
    }

    @Override
    public LocationType setAddressForFirstTimeIfNeeded() {
        return getAddressType();
    }

    @Override
    public void setSearchVisibility(boolean show) {
        // The show flag is not read. Each call closes the search UI: keyboard hidden, close button
        // gone, gestures back on and the bottom layout restored for the current stage.
        KeyboardUtils.hideKeyboard(this);
        ImageView closeButton = getCloseButton();
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        setMapGesturesEnabled(true);
        bookingPhaseViewController.setBookingPhase(rideStage);
    }

    @Override
    public ImageView getCloseButton() {
        return toolbarController.getCloseAddressSuggestionsButton();
    }

    @Override
    public PickupDropoffAddressView getSearchView() {
        return pickupDropoffPresenter.getView();
    }

    @Override
    public void onAddressesFound(ArrayList<Address> addresses) {
        pickupDropoffPresenter.updateAddressHistory(addresses);
    }

    @Override
    public void onAddressSelectedEvent(SuggestedAddressEvent event) {
        // A search result goes through setChosenAddress to whichever point is being edited; the
        // resolved address is preferred over the typed text as its label.
        ExtendedPlace place = event.getAddress();
        if (place == null) {
            return;
        }
        LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
        String label = !TextUtils.isEmpty(place.getAddress()) ? place.getAddress() : event.getUserInputAddress();
        setChosenAddress(latLng, label);
    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        pickupDropoffPresenter.onAddressTextChanged(editable);
    }

    // BOOKING FLOW

    private void setRideStage(RideStage stage) {
        // The one place that keeps buttons, bottom layout, map pick-up flow and POI markers in
        // step with the stage. The map's pick-up flow is on only in PU_DO with no pick-up set, as
        // right after resetRideState2 clears pickupLatLng.
        rideStage = stage;
        bookingButtonsController.setRideStage(stage);
        bookingPhaseViewController.setBookingPhase(stage);
        if (getGoogleMapController() != null) {
            getGoogleMapController().setPickupFlow(stage == RideStage.PU_DO && pickupLatLng == null);
        }
        if (poiMapKeys != null) {
            poiMapKeys.setPoiMarkersVisible(stage == RideStage.PU_DO);
        }
    }

    /**
     * Fixes the pick-up at the camera target and moves the flow on to the drop-off. Nothing
     * happens without a map controller or camera target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetPickup(ShowDropoffEvent event) {
        RideMapController controller = getGoogleMapController();
        LatLng target = controller != null ? controller.getCameraTarget() : null;
        if (target == null) {
            return;
        }
        // The zone check is skipped while the service bounds are not loaded. Inside known bounds
        // that exclude the target, the rider sees the out-of-zone alert and no state changes.
        if (!controller.isServiceBoundsMissing() && !isLatLngServiceable(target)) {
            AlertDialogs.showAlert(this, getString(R.string.error_pickup_out_of_zone));
            return;
        }
        pickupLatLng = target;
        // Leaves the pick-up flow before placing the marker with the current map mode. The address
        // bar then edits the drop-off, with its state set to not set.
        controller.setPickupFlow(false);
        controller.getMarkerController().setPickupMarker(pickupLatLng, mapMode, false);
        pickupDropoffPresenter.setPickupState(PickupDropoffPresenter.PickupState.PICKUP_SET);
        pickupDropoffPresenter.setAddressType(LocationType.DROPOFF);
        pickupDropoffPresenter.setDropoffState(PickupDropoffPresenter.DropoffState.DROPOFF_NOT_SET);
        bookingButtonsController.setButtonType(BookingButtonsController.ButtonType.DROPOFF);
        // Drop-off suggestions are loaded with the service bounds and the pick-up marker, and the
        // controller's in-service-area check is passed in.
        dropoffSuggestionsPresenter.loadSuggestions(controller.getServiceBounds(), null,
                controller.getMarkerController().getPickupMarker(), controller::isInServiceArea);
    }

    /**
     * Uses the camera target together with whatever drop-off text the last reverse-geocode left in
     * dropoffAddress, which may still be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDropoff(ShowPickupEvent event) {
        RideMapController controller = getGoogleMapController();
        if (controller == null || controller.getCameraTarget() == null) {
            return;
        }
        setDropoff(controller.getCameraTarget(), dropoffAddress);
    }

    /**
     * A picked suggestion normally becomes the drop-off at once, labelled with the place's name or
     * else its address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestionSelected(SuggestionSelectedEvent event) {
        ExtendedPlace place = event.getSuggestionItem().getPlace();
        // A favourite suggestion with priority 1 or 2 and no name opens the favourite editor
        // instead. The editor's result comes back through REQUEST_FAVORITE and then sets the
        // drop-off. Any other priority, or a named favourite, is used directly.
        boolean unnamedHomeOrWork = event.getSuggestionItem().getType() == SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT
                && (place.getPriority() == 1 || place.getPriority() == 2)
                && TextUtils.isEmpty(place.getName());
        if (unnamedHomeOrWork) {
            startActivityForResultAnimated(FavoritePickupDropoffActivity.createIntent(this, place), REQUEST_FAVORITE);
            return;
        }
        dropoffSuggestionsPresenter.hideSuggestionsView();
        setDropoff(new LatLng(place.getLatitude(), place.getLongitude()),
                !TextUtils.isEmpty(place.getName()) ? place.getName() : place.getAddress());
    }

    /**
     * Ignored until a pick-up exists. It stores the point and text, marks the drop-off on the map
     * and then requests proposals, so every path that sets a drop-off ends in a proposals request:
     * camera, suggestion, search, favourite, POI and return trip.
     */
    private void setDropoff(@NonNull LatLng latLng, @Nullable String address) {
        if (pickupLatLng == null) {
            return;
        }
        dropoffLatLng = latLng;
        dropoffAddress = address;
        pickupDropoffPresenter.updateDropoffAddress(address);
        pickupDropoffPresenter.setDropoffState(PickupDropoffPresenter.DropoffState.DROPOFF_SET);
        if (getGoogleMapController() != null) {
            getGoogleMapController().getMarkerController().setDropoffMarker(latLng);
        }
        dropoffSuggestionsPresenter.hideIfVisible();
        requestProposals();
    }

    /**
     * On the pick-up side only the text is stored and the point goes to loadAddress; pickupLatLng
     * stays unset, so the rider still confirms the pick-up through onSetPickup.
     */
    private void setChosenAddress(@NonNull LatLng latLng, @Nullable String label) {
        if (LocationType.DROPOFF.equals(getAddressType())) {
            setDropoff(latLng, label);
        } else {
            pickupAddress = label;
            pickupDropoffPresenter.updatePickupAddress(label);
            loadAddress(latLng, label, true, R.string.error_pickup_out_of_zone, null);
        }
    }

    private void requestProposals() {
        // A missing session logs the rider out instead of requesting.
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            SessionAndMarkerUtil.logout(this);
            return;
        }
        if (pickupLatLng == null || dropoffLatLng == null) {
            return;
        }
        // Switches to PROPOSAL before sending, because both reply handlers drop replies that
        // arrive in any other stage.
        setRideStage(RideStage.PROPOSAL);
        bookingButtonsController.setButtonType(BookingButtonsController.ButtonType.CONFIRM_PROPOSAL);
        proposalController.setRouteAddressesAndFlags(StopType.PICKUP, pickupAddress, dropoffAddress, null, null, false, 0, pickupLatLng, dropoffLatLng);
        proposalController.setSelectedOrigin(pickupLatLng);
        proposalController.setSelectedDestination(dropoffLatLng);
        proposalController.setProposalsLoading(true);
        proposalController.resetToSpinner();
        expenseCodePresenter.showRecentCodes(new TripLocations(pickupLatLng, dropoffLatLng, pickupAddress, dropoffAddress));
        // Only one request is pending at a time: a retry cancels the previous one before replacing
        // it.
        if (proposalsRequest != null) {
            proposalsRequest.cancel();
        }
        proposalsRequest = createProposalsRequest(authSession, pickupAddress, false);
        proposalsRequest.send();
    }

    /**
     * Builds the request from both stored points. The passenger count is at least 1, so a marker
     * count of 0 still asks for one seat. includeTimeslots is false in the normal flow; the
     * prescheduling helper builds its own request with timeslots.
     */
    private GetProposalsRequest createProposalsRequest(AuthSession authSession, String pickupDescription, boolean includeTimeslots) {
        RideDetails rideDetails = new RideDetails(
                toPickupSpot(pickupLatLng, pickupDescription),
                toPickupSpot(dropoffLatLng, dropoffAddress),
                Math.max(1, passengerMarkerController.getPassengersCount()));
        return new GetProposalsRequest(authSession, getCityId(), rideDetails, null, getDeviceInfo(),
                false, false, Collections.emptyMap(), includeTimeslots, false, true, true, true, true,
                this::onProposalsReceived, this::onProposalsError);
    }

    /**
     * The same description fills every text slot of the PickupSpot; the remaining fields are null,
     * 0 or false.
     */
    private static PickupSpot toPickupSpot(LatLng latLng, String description) {
        return new PickupSpot(MapGeoUtils.toModelLatLng(latLng), description, description, null, null, null, null,
                0, false, description, description, description);
    }

    /**
     * Clears the pending request and drops the reply when the stage has left PROPOSAL meanwhile,
     * for example after a cancel or reset. Otherwise it stores the currency, ends the loading
     * state and hands the reply to the presenter.
     */
    private void onProposalsReceived(ProposalsResponse response) {
        proposalsRequest = null;
        if (rideStage != RideStage.PROPOSAL) {
            logger.debug("proposals arrived after the request was cancelled, ignoring them");
            return;
        }
        currencyCode = response.getCurrencyCode();
        proposalController.setProposalsLoading(false);
        getPresenter().onResult(response);
    }

    /**
     * Same stage guard as onProposalsReceived; the error goes both to the presenter and to the
     * proposals view.
     */
    private void onProposalsError(APIError error) {
        proposalsRequest = null;
        if (rideStage != RideStage.PROPOSAL) {
            return;
        }
        proposalController.setProposalsLoading(false);
        getPresenter().onProposalsError(error);
        proposalController.onProposalRequestError(error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryProposals(RetryProposalsEvent event) {
        requestProposals();
    }

    /**
     * Records the picked proposal, its id and its supplier; a non-null supplier also becomes the
     * map mode. The cost is looked up again by id, and the estimate is null when that proposal or
     * its ride info is missing. Booking is enabled once a proposal is picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProposalSelected(RideUpdateEvent event) {
        proposalId = event.getRideId();
        selectedProposal = event;
        selectedSupplier = event.getRideType();
        if (selectedSupplier != null) {
            mapMode = selectedSupplier;
        }
        Proposal proposal = proposalController.getProposalById(proposalId) != null
                ? proposalController.getProposalById(proposalId).getProposal() : null;
        rideCostEstimate = proposal != null && proposal.getRideInfo() != null ? proposal.getRideInfo().getRideCost() : null;
        bookingButtonsController.setBookRideButtonClickable(true);
    }

    /**
     * Books only in PROPOSAL, with a proposal picked and no booking running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfirmProposal(AccessibilityClickEvent event) {
        if (rideStage != RideStage.PROPOSAL || proposalId == null || isBookingInProgress) {
            return;
        }
        // When an expense code is required but none is chosen, the code view opens instead;
        // choosing one in onExpenseCodeSelected completes the booking.
        if (expenseCodePresenter.isRequiredCode() && TextUtils.isEmpty(expenseCode)) {
            expenseCodePresenter.expandCodeView();
            return;
        }
        acceptProposal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpenseCodeSelected(ExpenseCodeSelectedEvent event) {
        expenseCode = event.getExpenseCode();
        expenseNote = event.getNotes();
        expenseCodePresenter.collapseCodeView();
        KeyboardUtils.hideKeyboard(this);
        // Choosing a code books at once, under the same stage, proposal and in-progress guards as
        // onConfirmProposal.
        if (rideStage == RideStage.PROPOSAL && proposalId != null && !isBookingInProgress) {
            acceptProposal();
        }
    }

    private void acceptProposal() {
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            SessionAndMarkerUtil.logout(this);
            return;
        }
        // Set before any request so a repeat tap or a code choice cannot start a second booking;
        // onAcceptProposalError and the driver-search result clear it.
        isBookingInProgress = true;
        // The proposal timer stops for the length of the booking.
        proposalController.cancelProposalTimer();
        bookingButtonsController.setButtonType(BookingButtonsController.ButtonType.ACCEPTING_PROPOSAL);
        showProgressOverlay();
        TimeSlot rideSchedule = proposalController.getRideSchedule();
        // A schedule with a start time books a prescheduled ride instead of accepting the proposal
        // for now.
        if (rideSchedule != null && rideSchedule.getStartTime() != null) {
            bookPrescheduledRide(authSession, rideSchedule);
            return;
        }
        new AcceptProposalRequest(authSession, getCityId(), proposalId, selectedSupplier, getDeviceInfo(), null,
                expenseCode, expenseNote, this::onProposalAccepted, this::onAcceptProposalError).send();
    }

    /**
     * Books the picked proposal for the chosen timeslot. The proposal's UUID is null when the
     * proposal can no longer be found by id.
     */
    private void bookPrescheduledRide(AuthSession authSession, TimeSlot rideSchedule) {
        Proposal proposal = proposalController.getProposalById(proposalId) != null
                ? proposalController.getProposalById(proposalId).getProposal() : null;
        // Times go to the server in whole seconds by integer division: 12,345,678 ms becomes
        // 12,345. Both trip ends reuse the stored points and texts, and the passenger count is
        // again at least 1.
        new BookRecurringPreScheduledRideRequest(authSession, getCityId(), proposal != null ? proposal.getProposalUUID() : null, null,
                new PrescheduledRecurringSeriesRideDetails(rideSchedule.getStartTime().getTime() / 1000,
                        rideSchedule.getEndTime().getTime() / 1000, proposalController.resolveTimeslotMethod(), null, null, null, null),
                new PrescheduledRecurringSeriesDetails(
                        new LocationSelection(MapGeoUtils.toModelLatLng(pickupLatLng), pickupAddress, pickupAddress, false),
                        new LocationSelection(MapGeoUtils.toModelLatLng(dropoffLatLng), dropoffAddress, dropoffAddress, false),
                        Math.max(1, passengerMarkerController.getPassengersCount()), rideSchedule.getRecurringSeriesType(), null, null, null),
                null, null, getDeviceInfo(), null, null, new AccountContext(null),
                response -> {
                    // On success the overlay goes and the confirmation dialog opens; its listener
                    // receives both addresses and points, the reply, the start and end dates and
                    // the series type.
                    hideProgressOverlay();
                    PreScheduleConfirmationDialog dialog = new PreScheduleConfirmationDialog(this, response, true);
                    dialog.setConfirmationListener(new MapRideDialogCallback(this, pickupAddress, dropoffAddress, pickupLatLng, dropoffLatLng,
                            response, rideSchedule.getStartTime(), rideSchedule.getRecurringSeriesType(), rideSchedule.getRecurringEndDate(),
                            null, "map"));
                    dialog.show();
                }, this::onAcceptProposalError).send();
    }

    private void onProposalAccepted(AcceptProposalResponse response) {
        hideProgressOverlay();
        RideDetails2 rideDetails = response.getRideDetails();
        Long rideId = rideDetails != null ? rideDetails.getRideId() : null;
        // The ride id is stored only when the reply carries one; resetBookingIfIdle and the
        // in-ride handlers read it back from rideRepository.
        if (rideId != null) {
            rideRepository.save(rideId);
            rideDetailsRepository.save(rideDetails);
            rideDetailsRepository.setLastKnownRideId(rideId);
        }
        // A supplier in the reply replaces the picked one for the driver-search screen and later
        // cancellation calls.
        if (response.getRideSupplier() != null) {
            selectedSupplier = response.getRideSupplier();
        }
        getPresenter().onResult(response);
        setRideStage(RideStage.BOOKED);
        // The driver-search screen's result comes back through REQUEST_SEARCHING_FOR_DRIVER. The
        // header and label extras are copied from the picked proposal's event.
        Intent intent = new Intent(this, SearchingForDriverActivity.class);
        intent.putExtra("proposalId", proposalId);
        intent.putExtra("rideSupplier", selectedSupplier);
        intent.putExtra("isViaVanWaitingForDriver", true);
        intent.putExtra("pickupLocation", selectedProposal.getPickupAddressLabel());
        intent.putExtra("etaDescription", selectedProposal.getTitle());
        intent.putExtra("rideCost", selectedProposal.getSubtitle());
        intent.putExtra("bookingPickupHeader", selectedProposal.getDropoffAddress());
        intent.putExtra("bookingEtaHeader", selectedProposal.getDropoffLabel());
        intent.putExtra("bookingCostHeader", selectedProposal.getPickupTime());
        if (rideDetails != null && rideDetails.getPrescheduledRideId() != null) {
            intent.putExtra("prescheduledRideId", rideDetails.getPrescheduledRideId());
        }
        startActivityForResultAnimated(intent, REQUEST_SEARCHING_FOR_DRIVER);
    }

    /**
     * Undoes acceptProposal's state: overlay hidden, booking flag cleared and confirm button back,
     * so the rider can try again.
     */
    private void onAcceptProposalError(APIError error) {
        hideProgressOverlay();
        isBookingInProgress = false;
        bookingButtonsController.setButtonType(BookingButtonsController.ButtonType.CONFIRM_PROPOSAL);
        getPresenter().onAcceptProposalError(error);
        showErrorDialog(error, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The driver-search screen ends the booking attempt either way. RESULT_OK with a
        // heart-beat reply goes to onRideStatus, and a no-driver error resets with the server's
        // message. Anything else resets the flow, including a return with no data.
        if (requestCode == REQUEST_SEARCHING_FOR_DRIVER) {
            isBookingInProgress = false;
            if (resultCode == RESULT_OK && data != null) {
                RideStatusResponse response = (RideStatusResponse) data.getSerializableExtra("heartBeat");
                if (response != null) {
                    onRideStatus(response);
                }
            } else if (data != null && data.getBooleanExtra("gotFTTGError", false)) {
                resetWithMessage(data.getStringExtra("noAvailableDriverMessage"));
            } else {
                resetRideState2();
                resetBookingIfIdle();
            }
        } else if (requestCode == REQUEST_SCHEDULE && resultCode == RESULT_OK && data != null) {
            proposalController.setRideSchedule((TimeSlot) data.getSerializableExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE"));
        } else if (requestCode == REQUEST_FAVORITE && resultCode == RESULT_OK && data != null) {
            ExtendedPlace place = (ExtendedPlace) data.getSerializableExtra(FavoritePickupDropoffActivity.EXTRA_FAVORITE);
            // A saved favourite becomes the drop-off only when a pick-up is already set; opened
            // from the side menu with no pick-up, it is only saved.
            if (place != null && pickupLatLng != null) {
                setDropoff(new LatLng(place.getLatitude(), place.getLongitude()), place.getAddress());
            }
        } else if (requestCode == REQUEST_TIMETABLE && resultCode == RESULT_OK && data != null) {
            // A stop chosen in the timetable goes to whichever side is being edited.
            setChosenAddress(data.getParcelableExtra("poi_location"), data.getStringExtra("description"));
        }
    }

    /**
     * Turns one ride-status reply into the screen's state; both the heart beat and the
     * driver-search result land here.
     */
    private void onRideStatus(@NonNull RideStatusResponse response) {
        RideDetails2 current = response.getCurrentRideDetails();
        RideStatus status = current != null ? current.getRideStatus() : null;
        // No current ride, or a finished or cancelled one, resets the flow; a ride awaiting
        // feedback then gets the rating dialog.
        if (status == null || status == RideStatus.FINISHED || status == RideStatus.CANCELLED) {
            resetRideState2();
            if (response.getFeedbackRide() != null) {
                showRateYourRide(response.getFeedbackRide());
            }
            return;
        }
        // Statuses other than ACCEPTED and BOARDED leave the screen as it is.
        if (status != RideStatus.ACCEPTED && status != RideStatus.BOARDED) {
            return;
        }
        rideDetailsRepository.save(current);
        rideDetailsRepository.setLastKnownRideId(current.getRideId());
        // Moves to BOOKED only when neither ride view shows yet, so later heart beats update the
        // views without hiding them first.
        if (!acceptedProposalController.isViewVisible() && !inRidePresenter.isViewVisible()) {
            getPresenter().hideAllViews();
            setRideStage(RideStage.BOOKED);
            rideRepository.save(current.getRideId());
        }
        getPresenter().onResult(response, true);
        currentLocationButton.setCurrentRideStatus(status);
        // After boarding, the accepted-ride card is hidden. Before boarding it is redrawn on each
        // reply with the ride info, supplier, masked-phone flag, boarding pass flag and
        // cancellation flag.
        if (status == RideStatus.BOARDED) {
            acceptedProposalController.hideView();
        } else {
            // The van's QR code text is passed as an Integer, or null when there is no van info or
            // no code.
            Integer qrCode = current.getRideInfo().getVanInfo() != null && current.getRideInfo().getVanInfo().getQrCode() != null
                    ? Integer.valueOf(current.getRideInfo().getVanInfo().getQrCode()) : null;
            acceptedProposalController.drawAcceptedRideInfo(current.getRideInfo(), response.getRideSupplier(), this,
                    current.getRideId(), current.isShowMaskedPhone(), response.getBoardingPass() != null,
                    current.getCancellationSpec() != null, qrCode, callback -> callback.call(true));
            acceptedProposalController.setInterModalData(response);
        }
    }

    /**
     * Stamps the multi-leg data with the latest known ride status, or null, before opening the
     * route screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterModalTopViewClick(InterModalTopViewClickEvent event) {
        RideStatusResponse last = HeartBeatManager.getInstance().getLastResponse();
        InterModalData interModalData = event.getInterModalData();
        interModalData.setRideStatus(last != null && last.getCurrentRideDetails() != null ? last.getCurrentRideDetails().getRideStatus() : null);
        startActivityAnimated(MultilegRouteActivity.createIntent(this, interModalData.getProposalUUID(), interModalData,
                null, null, null, null, null));
    }

    /**
     * Main-thread handler, so each heart beat runs on the UI thread.
     */
    private final Handler heartBeatHandler = new Handler(Looper.getMainLooper());

    // follows the booked ride with a heart beat every 3 seconds while the map is shown
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls only in BOOKED but reposts itself in every stage, so polling starts as soon as
            // a ride is booked; only onPause stops it.
            if (rideStage == RideStage.BOOKED) {
                sendRideStatusRequest(false, -1);
            }
            heartBeatHandler.postDelayed(this, 3000);
        }
    };

    /**
     * A ride accepted or boarded in the heart-beat manager's last reply is restored when this
     * screen is not already in BOOKED.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RideStatusResponse last = HeartBeatManager.getInstance().getLastResponse();
        RideStatus status = last != null && last.getCurrentRideDetails() != null ? last.getCurrentRideDetails().getRideStatus() : null;
        if (rideStage != RideStage.BOOKED && (status == RideStatus.ACCEPTED || status == RideStatus.BOARDED)) {
            onRideStatus(last);
        }
        // Removing first keeps a single loop; without it each resume would add another 3-second
        // chain.
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        heartBeatHandler.post(heartBeatRunnable);
    }

    @Override
    protected void onPause() {
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        super.onPause();
    }

    /**
     * Passes the current timeslot method and any chosen schedule. The picked TimeSlot comes back
     * through REQUEST_SCHEDULE and is stored on the proposal controller, where acceptProposal
     * reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenScheduler(OpenSchedulerEvent event) {
        Intent intent = new Intent(this, SchedulePickerActivity.class);
        intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_TIMESLOT_METHOD", proposalController.resolveTimeslotMethod());
        if (proposalController.getRideSchedule() != null) {
            intent.putExtra("via.rider.activities.SchedulePickerActivity.EXTRA_RIDE_SCHEDULE", proposalController.getRideSchedule());
        }
        startActivityForResultAnimated(intent, REQUEST_SCHEDULE);
    }

    /**
     * Acts only in PROPOSAL. The server is told only when a proposal was picked and a session
     * exists, and its reply is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelProposal(CancelProposalEvent event) {
        if (rideStage != RideStage.PROPOSAL) {
            return;
        }
        AuthSession authSession = getCredentials();
        if (proposalId != null && authSession != null) {
            new CancelRideProposalRequest(authSession, proposalId, getCityId(), getDeviceInfo(),
                    response -> logger.debug("proposal " + proposalId + " cancelled"),
                    error -> logger.warning("cancel proposal failed: " + error)).send();
        }
        // The screen is cleared locally whatever the server says; resetBookingIfIdle skips the
        // reset while a booking runs or a ride id is stored.
        proposalController.markCancelled();
        resetBookingIfIdle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelAccepted(CancelAcceptedEvent event) {
        AuthSession authSession = getCredentials();
        Long rideId = rideRepository.getRideId().orElse(null);
        // Without a session or stored ride id there is nothing to cancel on the server, so the
        // flow resets locally.
        if (authSession == null || rideId == null) {
            resetRideState2();
            return;
        }
        showProgressOverlay();
        // Fetches the cancellation details first and asks the rider to confirm; choosing no, or an
        // error, makes the cancel button clickable again.
        new CancellationDetailsRequest(authSession, getCityId(), rideId, getDeviceInfo(), selectedSupplier,
                details -> {
                    hideProgressOverlay();
                    CancellationFeeInfo fee = details.getCancellation();
                    // Text is the fee explanation followed by the fee in brackets, for example
                    // "explanation (5)" for a fee of 5.
                    AlertDialogs.showAlertWithButtons(this, fee.getFeeExplanation() + " (" + fee.getCancellationFee() + ")",
                            getString(R.string.yes), (dialog, which) -> cancelRide(authSession, rideId), getString(R.string.no),
                            (dialog, which) -> bookingButtonsController.setCancelAcceptedButtonClickable(true), true);
                },
                error -> {
                    hideProgressOverlay();
                    bookingButtonsController.setCancelAcceptedButtonClickable(true);
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * On success the presenter gets the reply and the flow resets with the cancelled message; on
     * error the presenter is told and the error is shown.
     */
    private void cancelRide(AuthSession authSession, Long rideId) {
        showProgressOverlay();
        new CancelRideRequest(authSession, getCityId(), rideId, getDeviceInfo(), selectedSupplier,
                response -> {
                    hideProgressOverlay();
                    getPresenter().onResult(response);
                    resetWithMessage(getString(R.string.ride_request_cancelled));
                },
                error -> {
                    hideProgressOverlay();
                    getPresenter().onCancellationError(error);
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * Does nothing without a session. Errors reach the presenter and are also posted on the bus as
     * a TippingErrorEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipSelected(TipSelectedEvent event) {
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            return;
        }
        new GetTippingRequest(authSession, getCityId(), getDeviceInfo(), event.getChosenIndex(), event.getCustomTipValueCent(),
                response -> getPresenter().onPricingLoaded(response),
                error -> {
                    getPresenter().onPricingError(error);
                    ViaRiderApplication.getInstance().getEventBus().post(new TippingErrorEvent(error));
                }).send();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPickup(ResetPickupEvent event) {
        resetRideState2();
    }

    /**
     * Clearing the address field takes effect only while points are being chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetAddress(ResetAddressEvent event) {
        if (rideStage == RideStage.PU_DO) {
            setAddressAndLocation(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressedEvent(BackPressedEvent event) {
        onBackPressed();
    }

    /**
     * Tapping the address bar edits the drop-off when the event reports the pick-up set and a
     * pick-up point exists, and the pick-up otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickupBarClick(ValueHolderWrapperEvent event) {
        pickupDropoffPresenter.setAddressType(event.getState() == PickupDropoffPresenter.PickupState.PICKUP_SET && pickupLatLng != null
                ? LocationType.DROPOFF : LocationType.PICKUP);
        openAddressSearch();
    }

    /**
     * The event is the drop-off state itself; it is ignored until a pick-up is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropoffBarClick(PickupDropoffPresenter.DropoffState state) {
        if (pickupLatLng == null) {
            return;
        }
        pickupDropoffPresenter.setAddressType(LocationType.DROPOFF);
        openAddressSearch();
    }

    /**
     * Map gestures stay off while the search shows; setSearchVisibility turns them back on.
     */
    private void openAddressSearch() {
        setMapGesturesEnabled(false);
        onStopAddressPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripSupportClicked(TripSupportClickedEvent event) {
        AuthSession authSession = getCredentials();
        Long rideId = rideRepository.getRideId().orElse(null);
        // Without a session or ride, the general in-ride support centre opens instead of the
        // action list.
        if (authSession == null || rideId == null) {
            openSupportCenter(rideId, "in-ride", true);
            return;
        }
        // The sheet opens at once with a spinner and fills when the list arrives. On error it
        // switches to an email fallback that fetches the contact address.
        TripSupportActionsView actionsView = new TripSupportActionsView(this).setProgressVisible(true);
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(actionsView);
        sheet.show();
        new TripSupportActionsListRequest(authSession, getCityId(), getDeviceInfo(), null, rideId, 0,
                actions -> {
                    // Chat account keys are stored before the list shows, so the chat action can
                    // use them.
                    saveChatAccountKey(actions);
                    actionsView.setActions(actions, action -> {
                        sheet.dismiss();
                        AnalyticsLogger.logCustomProperty("trip_support_action_click", MParticle.EventType.Other,
                                new ActionAnalyticsParams(this, action, actions));
                        onTripSupportAction(action, rideId);
                    }).setProgressVisible(false);
                },
                error -> actionsView.setEmailFallbackMode(true, v -> {
                    sheet.dismiss();
                    fetchContactUsEmailAddress();
                })).send();
    }

    /** Keeps the chat account the server names in a support action, so the chat can open and take agents' messages. */
    private void saveChatAccountKey(SupportActionsResponse actions) {
        if (ListUtils.isEmpty(actions.getSupportActionsList())) {
            return;
        }
        // Each key found is written in turn, so with several the last one written stays.
        for (SupportListItem item : actions.getSupportActionsList()) {
            String key = ObjectUtils.resolveOrNull(() -> item.getAction().getTripActionParameters().getZopimChatAccountKey());
            if (!TextUtils.isEmpty(key)) {
                credentialsRepository.setZopimChatAccountKey(key);
            }
        }
    }

    /**
     * Maps the server's action id to a screen. FAQ and web actions need parameters, and any action
     * not handled, or lacking them, falls back to the in-ride support centre.
     */
    private void onTripSupportAction(SupportListItem action, Long rideId) {
        ActionParameters parameters = ObjectUtils.resolveOrNull(() -> action.getAction().getTripActionParameters());
        if (action.getActionId() == TripSupportAction.CallDriver) {
            onCallDriver(new ValueHolderEvent(acceptedProposalController.getRideSupplier()));
        } else if (action.getActionId() == TripSupportAction.OpenChat) {
            getSupportActionsController().openZopimChatWithData(action.getItemTitle(), parameters);
        } else if (action.getActionId() == TripSupportAction.OpenFAQ && parameters != null) {
            getSupportActionsController().startZendeskActivity(parameters.getHelpCenterUrl(), parameters.getCategoryId());
        } else if (action.getActionId() == TripSupportAction.NativeWeb && parameters != null && parameters.getEnrichmentData() != null) {
            Intent intent = new Intent(this, SupportCenterWebViewActivity.class);
            intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", parameters.getEnrichmentData().getUrl());
            intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", getString(R.string.support_title));
            startActivityAnimated(intent);
        } else {
            openSupportCenter(rideId, "in-ride", true);
        }
    }

    /**
     * Created on first use and kept for the activity's life.
     */
    private ZendeskSupportActionsController getSupportActionsController() {
        if (supportActionsController == null) {
            supportActionsController = new ZendeskSupportActionsController(this);
        }
        return supportActionsController;
    }

    /**
     * onDriverPopupShown runs on every ending (no session, dialog closed, error) so the
     * accepted-ride controller hears of each one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallDriver(ValueHolderEvent event) {
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            acceptedProposalController.onDriverPopupShown();
            return;
        }
        new MaskedPhoneRequest(authSession, getCityId(), getDeviceInfo(),
                response -> new CallDriverDialog(this, response.getMaskedPhone(), event.getValue(), phone -> {
                    acceptedProposalController.onDriverPopupShown();
                    // Dials only when the dialog returns a number; ACTION_DIAL opens the dialer
                    // with it rather than placing the call.
                    if (phone != null) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                }).show(),
                error -> {
                    acceptedProposalController.onDriverPopupShown();
                    showErrorDialog(error, null);
                }).send();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoardingCode(LabelFlagEvent event) {
        AuthSession authSession = getCredentials();
        Long rideId = rideRepository.getRideId().orElse(null);
        if (authSession == null || rideId == null) {
            return;
        }
        // A flag equal to TRUE marks a QR scan; null or false counts as a typed code.
        boolean isQrScan = Boolean.TRUE.equals(event.getEnabledFlag());
        new BoardRideRequest(authSession, getCityId(), rideId, getDeviceInfo(), event.getLabel(),
                response -> {
                    // On success with a label the scan is reported, then an important heart beat
                    // fetches the new status at once.
                    if (event.getLabel() != null) {
                        acceptedProposalController.onScanSuccess(isQrScan);
                    }
                    sendRideStatusRequest(true, -1);
                },
                error -> {
                    acceptedProposalController.setScanState(isQrScan, false);
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * Needs the last heart-beat reply with a boarding pass and a current ride; the van card comes
     * from the reply's van info, or stays null without one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoardingPassClick(BoardingPassClickEvent event) {
        RideStatusResponse last = HeartBeatManager.getInstance().getLastResponse();
        if (last == null || last.getBoardingPass() == null || last.getCurrentRideDetails() == null) {
            return;
        }
        VanInfo van = last.getCurrentRideDetails().getRideInfo().getVanInfo();
        BoardingPassDialog dialog = new BoardingPassDialog(this);
        dialog.bindData(last.getBoardingPass(), van == null ? null : new Van(null, van.getPlateNumber(), null, null, null,
                van.getCurrentLocation(), 0, null, van.getVanDescriptionSecond(), van.getPlateNumberStr(), van.getVanModel(), van.getPhotoUrl(), null));
        dialog.show();
        dialog.logImpression(false);
    }

    /**
     * Asks the server what a passenger change would do. The announcement's listener depends on
     * whether the estimate succeeded, and an error dialog gets a listener holding the same
     * estimate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassengerCountChangeEstimate(PassengerCountChangeEstimate estimate) {
        AuthSession authSession = getCredentials();
        Long rideId = rideRepository.getRideId().orElse(null);
        if (authSession == null || rideId == null) {
            return;
        }
        showProgressOverlay();
        new EstimatePassengerCountChangeRequest(estimate.getPassengerDetails(), rideId, authSession, getCityId(), getDeviceInfo(), null,
                response -> {
                    hideProgressOverlay();
                    new DefaultAnnouncementDialog2(this, AnnouncementDialog.AnnouncementKind.PASSENGERS_ESTIMATE, response.getAnnouncement(),
                            response.isSuccess() ? new PassengerCountAcceptListener(this, estimate, response)
                                    : new PassengerCountDeclineListener(this, estimate)).show();
                },
                error -> {
                    hideProgressOverlay();
                    showErrorDialog(error, new ChangePaxDialogClickListener(this, estimate));
                }).send();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKioskLogoutClick(KioskLogoutClickEvent event) {
        SessionAndMarkerUtil.logout(this);
    }

    /**
     * Back to setting the pick-up when no ride is being booked or followed.
     */
    public void resetBookingIfIdle() {
        // Either a running booking or a stored ride id keeps the current state.
        if (!isBookingInProgress && !rideRepository.getRideId().isPresent()) {
            resetRideState2();
        }
    }

    /**
     * Clears the proposal, the chosen points and the ride's views, back to setting the pick-up.
     */
    public void resetRideState2() {
        // Written directly rather than through setRideStage while the views reset; any late
        // proposals reply is dropped because the stage is not PROPOSAL. setRideStage(PU_DO) at the
        // end restores the choosing stage.
        rideStage = RideStage.NONE;
        if (proposalsRequest != null) {
            proposalsRequest.cancel();
            proposalsRequest = null;
        }
        isBookingInProgress = false;
        proposalId = null;
        rideCostEstimate = null;
        selectedSupplier = null;
        expenseCode = null;
        expenseNote = null;
        pickupLatLng = null;
        dropoffLatLng = null;
        dropoffAddress = null;
        // Map mode returns to the default supplier.
        mapMode = RideSupplier.VIA;
        // Dropping the stored ride id makes resetBookingIfIdle and the in-ride handlers see no
        // ride from now on.
        Long rideId = rideRepository.getRideId().orElse(null);
        if (rideId != null) {
            rideRepository.dropIfExist(rideId);
        }
        proposalController.cancelProposalTimer();
        getPresenter().hideAllViews();
        acceptedProposalController.clearRideState();
        dropoffSuggestionsPresenter.resetSuggestionsView();
        pickupDropoffPresenter.resetPickupState();
        pickupDropoffPresenter.setAddressType(LocationType.PICKUP);
        pickupDropoffPresenter.showView();
        passengerMarkerController.resetMarkers();
        bookingButtonsController.setButtonType(BookingButtonsController.ButtonType.PICKUP);
        if (getGoogleMapController() != null) {
            getGoogleMapController().getMarkerController().removePickupMarker();
            getGoogleMapController().getMarkerController().removeDropoffMarker();
        }
        resetMapState();
        setRideStage(RideStage.PU_DO);
        setAddressAndLocation(null);
    }

    /**
     * The message shows only when it is non-empty and AlertDialogs allows a dialog.
     */
    public void resetWithMessage(String message) {
        resetRideState2();
        if (!TextUtils.isEmpty(message) && AlertDialogs.canShowDialog(this)) {
            AlertDialogs.showAlert(this, message);
        }
    }

    private RateYourRideDialog rateYourRideDialog;

    /**
     * Asks the rider to rate the ride that ended and, when the server offers it, to tip its driver.
     */
    private void showRateYourRide(Long rideId) {
        AuthSession authSession = getCredentials();
        // Skips when logged out or when a rating dialog is already open; the check runs again when
        // the data arrives, since another call may have opened one meanwhile.
        if (authSession == null || rateYourRideDialog != null && rateYourRideDialog.isShowing()) {
            return;
        }
        new PostRideDataRequest(authSession, rideId, getDeviceInfo(), getCityId(),
                params -> {
                    // Also gives up when AlertDialogs reports that no dialog can be shown.
                    if (rateYourRideDialog != null && rateYourRideDialog.isShowing() || !AlertDialogs.canShowDialog(this)) {
                        return;
                    }
                    rateYourRideDialog = new RateYourRideDialog(this, params, new FilterListener() {
                        @Override
                        public void applyFilters(Integer rating, String comment, List<RateLabel> labels, Integer tipIndex,
                                                 Integer customTipCents, String tipText, String tipAmount,
                                                 String currencyCode, Boolean isTippingOptedOut) {
                            // The chosen labels are sent as their ids; null labels give an empty
                            // list.
                            List<Long> labelIds = new ArrayList<>();
                            if (labels != null) {
                                for (RateLabel label : labels) {
                                    labelIds.add(label.getId());
                                }
                            }
                            new AddRideFeedbackRequest(authSession, getCityId(), new Feedback(rideId, rating, comment, labelIds),
                                    getDeviceInfo(),
                                    response -> {
                                        // Feedback is sent first. A tip follows only when a preset
                                        // index or a custom amount was chosen, and the dialog
                                        // closes after the last request succeeds.
                                        if (tipIndex == null && customTipCents == null) {
                                            rateYourRideDialog.dismissSafely();
                                            return;
                                        }
                                        new PostRideTippingRequest(authSession, getCityId(), getDeviceInfo(), customTipCents,
                                                tipIndex, null,
                                                tip -> rateYourRideDialog.dismissSafely(),
                                                this::onRateYourRideError).send();
                                    },
                                    this::onRateYourRideError).send();
                        }

                        // Either failure re-enables the dialog's submit and keeps the dialog open.
                        private void onRateYourRideError(APIError error) {
                            rateYourRideDialog.resetSubmitState();
                            showErrorDialog(error, null);
                        }

                        // clearFilters closes the dialog without sending anything.
                        @Override
                        public void clearFilters() {
                            rateYourRideDialog.dismissSafely();
                        }
                    });
                    rateYourRideDialog.setRideId(rideId);
                    rateYourRideDialog.show();
                },
                error -> logger.warning("post ride data failed: " + error)).send();
    }

    public void showProgressOverlay() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    public void hideProgressOverlay() {
        progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        hideProgressOverlay();
    }

    /**
     * Allowed only once the activity has started and while no booking runs.
     */
    public boolean isPickupAllowed() {
        return isStarted && !isBookingInProgress;
    }

    public AcceptedProposalController getWfrSupportController() {
        return acceptedProposalController;
    }

    /**
     * Requests the count change; the announcement kind and listener follow whether the change is
     * possible, and on error the shown count goes back to the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePassengersCountPostBooking(PassengerCountChangedEvent event) {
        AuthSession authSession = getCredentials();
        Long rideId = rideRepository.getRideId().orElse(null);
        if (authSession == null || rideId == null) {
            return;
        }
        showProgressOverlay();
        new UpdatePassengerCountChangeRequest(event.getCurrentCount(), event.getRequestedCount(), rideId, authSession,
                getCityId(), getDeviceInfo(), null,
                response -> {
                    hideProgressOverlay();
                    new DefaultAnnouncementDialog2(this, response.isPossible() ? AnnouncementDialog.AnnouncementKind.PASSENGERS_UPDATE_POSSIBLE
                            : AnnouncementDialog.AnnouncementKind.PASSENGERS_UPDATE_IMPOSSIBLE, response.getAnnouncement(),
                            response.isPossible() ? new PassengerCountChangeResponseListener(this, response, event)
                                    : new PassengerCountChangeRequestListener(this, event, response)).show();
                },
                error -> {
                    hideProgressOverlay();
                    acceptedProposalController.setPassengerCount(event.getCurrentCount(), true);
                    showErrorDialog(error, null);
                }).send();
    }

    /**
     * Missing session only hides the overlay. The reply is handled by onRideStatus like a regular
     * heart beat.
     */
    void sendRideStatusRequest(boolean isImportant, int passengersCount) {
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            hideProgressOverlay();
            return;
        }
        HeartBeatManager.getInstance().sendHeartBeat(this, authSession, isImportant, authSession.getId(), currentLocation,
                getCityId(), true, new RequestFailureInvestigation(getClass(), "sendRideStatusRequest"),
                response -> {
                    hideProgressOverlay();
                    onRideStatus(response);
                    // A count of -1, as the heart beat and boarding send, leaves the shown count;
                    // 0 or more is set on the accepted-ride view.
                    if (passengersCount >= 0) {
                        acceptedProposalController.setPassengerCount(passengersCount, false);
                    }
                },
                error -> {
                    hideProgressOverlay();
                    getPresenter().onRideStatusError(error);
                });
    }

    /**
     * Optional values are added only when non-null, so an event with no error has no "error" key;
     * a null ride id is written as the text "null".
     */
    void logPassengerChange(String eventName, int fromCount, int toCount, Long rideId, @Nullable Long estimatedPrice,
                            String action, @Nullable String errorMessage, @Nullable String source) {
        Map<String, String> params = new HashMap<>();
        params.put("from_count", String.valueOf(fromCount));
        params.put("to_count", String.valueOf(toCount));
        params.put("ride_id", String.valueOf(rideId));
        params.put("action", action);
        if (estimatedPrice != null) {
            params.put("estimated_price", String.valueOf(estimatedPrice));
        }
        if (errorMessage != null) {
            params.put("error", errorMessage);
        }
        if (source != null) {
            params.put("source", source);
        }
        AnalyticsLogger.logCustomProperty(eventName, MParticle.EventType.Other, params);
    }

    // PRESCHEDULING

    static GetProposalsRequest createPrescheduleRequest(MapActivity activity, AuthSession authSession, AddressInfo addressInfo, String timeslotMethod) {
        // Moves the activity into PROPOSAL and returns an unsent proposals request with timeslots
        // and the given timeslot method. The pick-up text is the address info's proposal address
        // when present, else the stored pick-up text.
        String description = addressInfo != null && !TextUtils.isEmpty(addressInfo.getProposalAddress())
                ? addressInfo.getProposalAddress() : activity.pickupAddress;
        // The stage is set here because the replies go to the same handlers as normal proposals,
        // which drop anything outside PROPOSAL.
        activity.setRideStage(RideStage.PROPOSAL);
        activity.proposalController.setProposalsLoading(true);
        activity.proposalController.showProposalsView(false);
        RideDetails rideDetails = new RideDetails(
                toPickupSpot(activity.pickupLatLng, description),
                toPickupSpot(activity.dropoffLatLng, activity.dropoffAddress),
                Math.max(1, activity.passengerMarkerController.getPassengersCount()));
        return new GetProposalsRequest(authSession, activity.getCityId(), rideDetails, null, activity.getDeviceInfo(),
                false, false, Collections.singletonMap("timeslot_method", timeslotMethod), true, false, true, true, true, true,
                activity::onProposalsReceived, activity::onProposalsError);
    }

    /**
     * Resets the flow first, whatever the action. Only the return-trip action with both points
     * known builds a new trip.
     */
    public void applyPrescheduledRide(String originAddress, String destinationAddress, LatLng originLatLng, LatLng destinationLatLng,
                                      PrescheduledRideResponse response, Date startDate, RecurringSeriesType recurringSeriesType,
                                      Date endDate, List stops, String flowName, PreScheduleConfirmationDialog.ConfirmationAction action) {
        logger.debug("applyPrescheduledRide: " + flowName + ", " + action);
        resetRideState2();
        // For a return the old drop-off becomes the pick-up, already marked as set. setDropoff on
        // the old origin then requests return proposals at once.
        if (action == PreScheduleConfirmationDialog.ConfirmationAction.BOOK_RETURN && destinationLatLng != null && originLatLng != null) {
            pickupLatLng = destinationLatLng;
            pickupAddress = destinationAddress;
            pickupDropoffPresenter.updatePickupAddress(destinationAddress);
            pickupDropoffPresenter.setPickupState(PickupDropoffPresenter.PickupState.PICKUP_SET);
            pickupDropoffPresenter.setAddressType(LocationType.DROPOFF);
            setDropoff(originLatLng, originAddress);
        }
    }

    // ANALYTICS

    static String getProposalRideType(MapActivity activity, Proposal proposal, RideSupplier rideSupplier) {
        // Uses the proposal's own type when present; otherwise the public-transport name for that
        // supplier and the other literal for any other supplier, null included.
        String proposalRideType = proposal.getProposalType();
        if (TextUtils.isEmpty(proposalRideType)) {
            proposalRideType = rideSupplier == RideSupplier.PUBLIC_TRANSPORT ? "public_transport" : "via";
        }
        return proposalRideType;
    }

    // SUPPORT

    public void openSupportCenter(@Nullable Long rideId, String origin, boolean inRide) {
        // The origin extra is always set, even on the in-ride intent; the ride id extra is added
        // only when known.
        Intent intent = inRide ? SupportCenterActivity.createInRideIntent(this) : SupportCenterActivity.createIntentWithOrigin(this, origin);
        intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", origin);
        if (rideId != null) {
            intent.putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_RIDE_ID", rideId);
        }
        startActivityAnimated(intent);
    }

    /**
     * Asks the configuration for the contact address and opens an email only when one comes back;
     * with no session the rider is logged out.
     */
    public void fetchContactUsEmailAddress() {
        AuthSession authSession = getCredentials();
        if (authSession == null) {
            SessionAndMarkerUtil.logout(this);
            return;
        }
        showProgressOverlay();
        new ConfigurationRequest(authSession, getCityId(), getDeviceInfo(),
                Collections.singletonList("contact_us_email_address"),
                response -> {
                    hideProgressOverlay();
                    String email = response.getShareConfiguration().get("contact_us_email_address");
                    if (!TextUtils.isEmpty(email)) {
                        EmailIntentUtils.openSupportEmail(credentialsRepository.getCredentials(), email,
                                rideRepository.getRideId().orElse(null), this::startActivity);
                    }
                },
                error -> {
                    hideProgressOverlay();
                    showErrorDialog(error, null);
                }).send();
    }

    // SIDE MENU

    @Override
    public void onProposalSelected(DrawerMenuItem menuItem, MenuItem2 item) {
        // Closes the drawer, then opens the entry's screen. Link entries need action data on the
        // item, and entries not listed only close the drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (menuItem) {
            case EDIT_PROFILE:
                startActivityAnimated(new Intent(this, ProfileActivity.class));
                break;
            case INBOX:
                startActivityAnimated(new Intent(this, InboxActivity.class));
                break;
            case VIAPASS:
                startActivityAnimated(new Intent(this, ViaPassActivity.class));
                break;
            case RIDE_CREDIT:
                startActivityAnimated(new Intent(this, RideCreditActivity.class));
                break;
            case BILLING:
                startActivityAnimated(new Intent(this, EditCreditCardActivity.class));
                break;
            case SCHEDULED_RIDES:
                startActivityAnimated(new Intent(this, MyNextJourneysActivity.class));
                break;
            case RIDE_HISTORY:
                startActivityAnimated(new Intent(this, HistoryActivity.class));
                break;
            case FAVORITES:
                // Opens the favourite editor empty; its result comes back through
                // REQUEST_FAVORITE.
                startActivityForResultAnimated(FavoritePickupDropoffActivity.createIntent(this, null), REQUEST_FAVORITE);
                break;
            case PROMO_CODES:
                startActivityAnimated(new Intent(this, PromoCodesActivity.class));
                break;
            case FREE_RIDES:
            case SHARE:
                openSpreadTheLove();
                break;
            case HELP_CENTER:
                openSupportCenter(null, "side_menu", false);
                break;
            case FEEDBACK:
            case CONTACT_US:
                fetchContactUsEmailAddress();
                break;
            case EXTERNAL_APP_LINK:
                // External links open with the item's package name and URL; without action data
                // nothing opens.
                if (item != null && item.getActionData() != null) {
                    EmailIntentUtils.openLink(this, item.getActionData().getPackageName(), item.getActionData().getUrl());
                }
                break;
            case URL:
                if (item != null && item.getActionData() != null) {
                    Intent intent = new Intent(this, GenericWebViewActivity.class);
                    intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", item.getActionData().getUrl());
                    intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", item.getLabel());
                    startActivityAnimated(intent);
                }
                break;
            case TICKETS:
                startActivityAnimated(TicketsActivity.createIntent(this));
                break;
            case CONCESSION_VISUALIZATION:
                startActivityAnimated(ConcessionsActivity.createIntent(this, null, "side_menu", item != null ? item.getLabel() : ""));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSearchView().isAddressViewVisible()) {
            hideSearch(false);
        } else if (rideStage == RideStage.PROPOSAL) {
            onCancelProposal(new CancelProposalEvent(true));
        } else if (rideStage == RideStage.PU_DO && pickupLatLng != null) {
            resetRideState2();
        } else {
            super.onBackPressed();
        }
    }

    // IN RIDE TOOLBAR

    @Override
    public void hideKeyboardIfShown() {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * These in-ride view calls are passed unchanged to the toolbar controller.
     */
    @Override
    public void setInRideMenuIconColor(int menuIconColor) {
        toolbarController.setInRideMenuIconColor(menuIconColor);
    }

    @Override
    public void setInRideDoIconVisibility(int visibility) {
        toolbarController.setInRideDoIconVisibility(visibility);
    }

    @Override
    public void setInRideViewBackgroundColor(int backgroundColor) {
        toolbarController.setInRideViewBackgroundColor(backgroundColor);
    }

    @Override
    public void setInRideHeaderText(@NonNull String text) {
        toolbarController.setInRideHeaderText(text);
    }

    @Override
    public void setInRideHeaderTextColor(int textColor) {
        toolbarController.setInRideHeaderTextColor(textColor);
    }

    @Override
    public void setInRideHeaderTextFont(int fontRes) {
        toolbarController.setInRideHeaderTextFont(fontRes);
    }

    @Override
    public void setInRideSubHeaderText(@NonNull String text) {
        toolbarController.setInRideSubHeaderText(text);
    }

    @Override
    public void setInRideSubHeaderTextColor(int textColor) {
        toolbarController.setInRideSubHeaderTextColor(textColor);
    }

    @Override
    public void setInRideSubHeaderTextFont(int fontRes) {
        toolbarController.setInRideSubHeaderTextFont(fontRes);
    }

    @Override
    public void onSlide2(@NonNull View bottomSheet, float slideOffset) {
        toolbarController.onSlide2(bottomSheet, slideOffset);
    }

    @Override
    public void onStateChanged2(@NonNull View bottomSheet, int newState) {
        toolbarController.onStateChanged2(bottomSheet, newState);
    }

    @Override
    public int getStateToPerformCloseAction() {
        return toolbarController.getStateToPerformCloseAction();
    }
}
