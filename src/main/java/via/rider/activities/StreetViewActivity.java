/*
 * Shows a Street View panorama of the ride's pickup point, turned to a chosen heading, and keeps
 * the pickup address current by polling ride status. onCreate reads an OpenStreetViewEvent from
 * the intent and derives the pickup position and heading from it, then asks for the panorama
 * asynchronously. onStreetViewPanoramaReady moves the panorama to that position and turns the
 * camera once the first location resolves. Between onStart and onStop a Handler loop sends a
 * heartbeat every 3 seconds. Each response refreshes the address while the ride is ACCEPTED and
 * closes the screen otherwise, and finish logs a close event with the ride id when known.
 */
package via.rider.activities;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.mparticle.MParticle;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.eventbus.event.OpenStreetViewEvent;
import via.rider.frontend.assignment.RideDetails2;
import via.rider.frontend.assignment.RideStatus;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.TException;
import via.rider.frontend.error.UnsupportedAppVersion;
import via.rider.frontend.geo.PickupSpot;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.RideStatusResponse;
import via.rider.environment.HeartBeatManager;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.Optional;
import via.rider.model.BearingCorner;
import via.rider.repository.RideProposalRepository;
import via.rider.util.LocationHelper;
import via.rider.util.SessionAndMarkerUtil;
import via.rider.util.MapGeoUtils;

public class StreetViewActivity extends BaseToolbarActivity implements OnStreetViewPanoramaReadyCallback {
    protected static final ViaLogger logger = ViaLogger.getLogger(StreetViewActivity.class);

    private CustomTextView pickupAddressView;
    private View progressLayout;
    /**
     * Stays null when the event carries no pickup location; onStreetViewPanoramaReady then skips
     * positioning and only hides the progress view.
     */
    private LatLng pickupPosition;
    /**
     * Camera bearing for the panorama; stays 0.0 when the event has neither a heading nor a
     * recognised corner name.
     */
    private double heading;

    /**
     * Guards startHeartBeat so a second onStart cannot start a parallel loop; stopHeartBeat clears
     * it so the next onStart restarts polling.
     */
    private boolean heartBeatRunning = false;
    private Runnable heartBeatRunnable;
    /**
     * Replaced on every loop iteration; stopHeartBeat removes pending work only from the handler
     * held here.
     */
    private Handler heartBeatHandler;
    /**
     * First set from the event, then overwritten by each heartbeat response that carries a full
     * pickup location; finish reads it for analytics.
     */
    private Long rideId;

    /**
     * Each heartbeat is a chain of callbacks: a raw device location first, then stored
     * credentials, then the heartbeat request. If credentials are missing, withAuthCredentials
     * stops polling and logs out instead of sending.
     */
    private void sendHeartBeat(){
        logger.debug("sendHeartBeat()");
        LocationHelper.getInstance().requestRawLocation(new LocationHelper.RawLocationReceiver() {
            @Override
            public void onLocationReceived(Location location) {

                withAuthCredentials(new ActionCallback<AuthSession>() {
                    @Override
                    public void call(AuthSession authCredentials) {

                        HeartBeatManager.getInstance().sendHeartBeat(StreetViewActivity.this,
                                authCredentials,
                                true,
                                getCityId(),
                                location,
                                null,
                                false,
                                new RequestFailureInvestigation(StreetViewActivity.class, "sendHeartBeat"),
                                new ResponseListener<RideStatusResponse>() {
                                    @Override
                                    public void onResponse(RideStatusResponse response) {
                                        logger.debug("HB Response: " + response);

                                        RideDetails2 currentRideDetails = response.getCurrentRideDetails();
                                        // Only a response whose whole chain down to the pickup
                                        // location is non-null is acted on; any other response
                                        // leaves the screen and rideId unchanged.
                                        if(currentRideDetails != null && currentRideDetails.getRideInfo() != null && currentRideDetails.getRideInfo().getPickup() != null &&
                                                currentRideDetails.getRideInfo().getPickup().getLocation() != null){
                                            RideStatus rideStatus = null;
                                            logger.debug("Ride status = "+ rideStatus);


                                            // rideId is stored before the status check, so a close
                                            // triggered just below still logs this ride's id.
                                            rideId = currentRideDetails.getRideId();
                                            rideStatus = currentRideDetails.getRideStatus();
                                            PickupSpot pickupLocation = currentRideDetails.getRideInfo().getPickup().getLocation();
                                            // ACCEPTED keeps the screen open and refreshes the
                                            // address. Any other status finishes the activity,
                                            // which also logs the close event.
                                            if(rideStatus.equals(RideStatus.ACCEPTED)){
                                                pickupAddressView.setText(pickupLocation.getShortDescription());
                                            } else {
                                                logger.debug("Finish Street View activity");
                                                StreetViewActivity.this.finish();
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(APIError apiError) {
                                        logger.debug("HB Error: " + apiError);
                                        // Rethrowing lets the catch clauses dispatch on the
                                        // error's runtime type; the last APIError clause catches
                                        // whatever the earlier clauses do not.
                                        try{
                                            throw apiError;

                                        }catch (AuthError e){
                                            // On an auth failure the stored ride proposal is
                                            // dropped and polling stops before
                                            // CredentialsAuthHandler takes over, so no further
                                            // requests go out with the rejected session.
                                            RideProposalRepository rideProposalRepository = new RideProposalRepository(StreetViewActivity.this);
                                            rideProposalRepository.drop();

                                            stopHeartBeat();
                                            CredentialsAuthHandler.handleAuthError(StreetViewActivity.this,e);

                                        }catch (UnsupportedAppVersion e){
                                            logger.error("SearchingForDriverActivity.OnHeartBeatError UnsupportedAppVersion: "+e.getMessage());

                                        } catch (TException e) {
                                            logger.error("SearchingForDriverActivity.OnHeartBeatError TException: "+e.getMessage());
                                        } catch (APIError e) {
                                            // Only this generic case shows a toast; the
                                            // unsupported-version and TException cases are just
                                            // logged.
                                            Toast.makeText(getBaseContext(), getString(R.string.error_server_short), Toast.LENGTH_LONG).show();
                                            logger.error("SearchingForDriverActivity.OnHeartBeatError APIError: "+e.getClass().toString()+": "+e.getMessage());
                                        }


                                    }
                                });
                    }
                });



            }
        });
    }

    /**
     * Runs the first heartbeat at once, and each run posts itself again 3000 ms later on a new
     * Handler.
     */
    private void startHeartBeat() {
        logger.debug("startHeartBeat() mHeartbeatsRunning="+heartBeatRunning);
        if(!heartBeatRunning) {
            // Polls the ride status every 3 seconds until the activity is finishing
            this.heartBeatRunnable = new Runnable() {
                @Override
                public void run() {
                    logger.debug("mHeartBeat.run()");
                    if (!isFinishing()) {
                        sendHeartBeat();
                        heartBeatHandler = new Handler();
                        heartBeatHandler.postDelayed(this ,3000L);
                    }
                }
            };
            // The first run executes synchronously, before the flag is set.
            heartBeatRunnable.run();
            heartBeatRunning = true;
        }
    }

    private void stopHeartBeat() {
        logger.debug("stopHeartBeat");

        // removeCallbacksAndMessages(null) drops every pending post on that handler, so the next
        // scheduled run never fires.
        this.heartBeatRunning = false;
        if (heartBeatHandler != null) {
            heartBeatHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void finish() {
        // Every close path, including the one triggered by a heartbeat, passes through here. The
        // ride id is attached as a property only when one is known.
        if(rideId != null) {

            AnalyticsLogger.logCustomProperty("boarding_pass_gsv_close", "ride_id", String.valueOf(rideId), MParticle.EventType.Other);
        } else {
            AnalyticsLogger.logCustomEvent("boarding_pass_gsv_close", MParticle.EventType.Other);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.progressLayout = findViewById(R.id.progress_layout);
        this.pickupAddressView = findViewById(R.id.tvPickupAddress);

        // Without this extra nothing is bound: the address keeps its layout text, pickupPosition
        // stays null and the panorama gets no position.
        if (getIntent() != null && getIntent().hasExtra("via.rider.activities.StreetViewActivity.EXTRA_STREETVIEW_CONFIG")) {
            OpenStreetViewEvent conf = getIntent().getParcelableExtra("via.rider.activities.StreetViewActivity.EXTRA_STREETVIEW_CONFIG");
            // A heartbeat is sent here at creation, in addition to the first one sent when onStart
            // begins the loop.
            sendHeartBeat();

            if (conf != null) {
                rideId = conf.getRideId();
                applyAddressFromEvent(conf);

                if (conf.getPickupLocation() != null) pickupPosition = MapGeoUtils.toLatLng(conf.getPickupLocation());
                // An explicit heading takes precedence. Otherwise the corner name is looked up,
                // e.g. a name matching a BearingCorner constant gives that constant's bearing; an
                // unknown name leaves heading unchanged.
                if (conf.getHeading()!= null) {
                    heading = conf.getHeading();
                    logger.debug("GSV_DEBUG, heading = "+heading);
                } else if(!TextUtils.isEmpty(conf.getCorner())) {
                    BearingCorner bearing = null;
                    String cornerName = conf.getCorner();
                    // The contains check comes first because Enum.valueOf throws
                    // IllegalArgumentException for a name that is not a constant.
                    if (BearingCorner.contains(cornerName)) {
                        bearing = BearingCorner.valueOf(cornerName);
                    }
                    if(bearing!=null) {
                        heading = bearing.getBearing();
                        logger.debug("GSV_DEBUG, "+ bearing.name() +" = "+heading);

                    } else {
                        logger.debug("GSV_DEBUG, bearing is null, "+heading);

                    }
                } else {
                    logger.debug("GSV_DEBUG, no corner value");
                }
            }
        } else {
            logger.debug("Intent is empty");
        }

        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
                (SupportStreetViewPanoramaFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.streetViewPanorama);

        // The progress view stays visible until onStreetViewPanoramaReady or the panorama change
        // listener hides it.
        this.progressLayout.setVisibility(View.VISIBLE);

        // By this point pickupPosition and heading are already set, so the ready callback reads
        // the final values.
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startHeartBeat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopHeartBeat();

    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        logger.debug("GSV_DEBUG, onStreetViewPanoramaReady");

        StreetViewPanorama panorama = streetViewPanorama;

        if (pickupPosition != null) {
            logger.debug("GSV_DEBUG, setPosition: "+pickupPosition);

            panorama.setPosition(pickupPosition);

            // The camera is built with the heading as it is now; a later change to heading does
            // not reach this camera.
            StreetViewPanoramaCamera streetViewPanoramaCamera = new StreetViewPanoramaCamera.Builder()
                    .bearing((float) heading)
                    .build();
            // The camera turns only after setPosition resolves to a panorama location. The
            // listener removes itself on the first non-null location, so later navigation by the
            // user does not reset the view, and a 0 duration applies the bearing at once.
            panorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {

                @Override
                public void onStreetViewPanoramaChange(StreetViewPanoramaLocation streetViewPanoramaLocation) {
                    if (streetViewPanoramaLocation != null) {
                        panorama.setOnStreetViewPanoramaChangeListener(null);
                        logger.debug("GSV_DEBUG, animate,  bearing = "+heading);

                        panorama.animateTo(streetViewPanoramaCamera, 0);

                    } else {
                        logger.debug("GSV_DEBUG, panorama is null");

                    }

                    progressLayout.setVisibility(View.GONE);
                }
            });
        } else {
            logger.debug("GSV_DEBUG, pickupLocation is null");

            progressLayout.setVisibility(View.GONE);
        }
    }

    private void applyAddressFromEvent(OpenStreetViewEvent conf) {
        // An empty or null address leaves the text already in the view, whether from the layout or
        // from an earlier heartbeat.
        if (!TextUtils.isEmpty(conf.getAddressText())) {
            pickupAddressView.setText(conf.getAddressText());
        }
    }

    /**
     * Runs the callback synchronously with the stored credentials. When none are stored, the
     * callback is never invoked, polling stops and the user is logged out.
     */
    private void withAuthCredentials(ActionCallback<AuthSession> callback) {
        Optional<? extends AuthSession> credentials = credentialsRepository.getCredentials();
        if (credentials.isPresent()) {
            callback.call(credentials.get());
        } else {
            logger.debug(String.format("auth credentials not found"));
            stopHeartBeat();
            SessionAndMarkerUtil.logout(this);
        }
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.streetview_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
