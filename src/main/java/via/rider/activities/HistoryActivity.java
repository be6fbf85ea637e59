/*
 * Shows the rider's payment history as a paged list and opens a details screen for a tapped ride.
 * onCreate finds the views and asks for the first page of 30 events from timestamp 0. The first
 * response creates the adapter and later responses append to it. A full page sets hasMorePages and
 * attaches a load-more listener, which asks for the next page from the timestamp the adapter was
 * given. Offline, signed out, or failing with no rows shown, the list is swapped for a tappable
 * empty container that restarts loading. Tapping a ride fetches its details behind an overlay,
 * then starts HistoryDetailsActivity.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mparticle.MParticle;

import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.adapters.HistoryAdapter;
import via.rider.components.CustomTextView;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment.PaymentEvent;
import via.rider.frontend.payment.RideHistoryDetails;
import via.rider.frontend.request.PaymentHistoryRequest;
import via.rider.frontend.request.GetRideHistoryDetailsRequest;
import via.rider.frontend.response.PaymentEventsResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.listeners.ItemClickListener;

public class HistoryActivity extends BaseToolbarActivity implements ItemClickListener, View.OnClickListener {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(HistoryActivity.class);

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CustomTextView errorText;
    private LinearLayout emptyContainer;
    private HistoryAdapter historyAdapter;
    /**
     * Built once, in setupLoadMoreListener; non-null means it is already attached to
     * historyAdapter.
     */
    private HistoryAdapter.LoadMoreListener loadMoreListener;
    /**
     * Set true only when the last response held at least 30 events; the load-more listener reads
     * it to choose between requesting another page and just clearing the adapter's loading state.
     */
    private boolean hasMorePages = false;
    private ImageView progressSpinner;
    private RelativeLayout progressLayout;
    private View noTicketsView;

    /**
     * The guards make this run once, and only after the views exist; later full pages do not build
     * or attach a second listener. It is called only from onResponse after historyAdapter is set.
     */
    private void setupLoadMoreListener() {
        if (layoutManager == null || recyclerView == null || loadMoreListener != null) {
            return;
        }
        loadMoreListener = new HistoryAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(double startFromTs) {
                LOGGER.debug("load more");

                // startFromTs is the value passed to setNextPageTs, so paging resumes after the
                // last event already shown; after a short page no request is sent and only the
                // loading flag is cleared.
                if (hasMorePages) {
                    loadPayments(startFromTs, 30);
                } else {
                    historyAdapter.setLoading(false);
                }
            }
        };

        historyAdapter.setLoadMoreListener(loadMoreListener);
    }

    @Override
    public void onClick(View view) {
        // Only the empty container gets this activity as its click listener, in updateEmptyState,
        // so it is the one case handled.
        switch (view.getId()) {
            case R.id.history_empty_container: {
                // Puts back the loading text, which updateEmptyState replaced with the welcome or
                // no-internet message, before retrying from timestamp 0.
                errorText.setText(getResources().getString(R.string.history_loading));
                loadPayments(0, 30);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emptyContainer = findViewById(R.id.history_empty_container);
        progressSpinner = findViewById(R.id.history_progress_spinner);
        recyclerView = findViewById(R.id.history_recycler_view);
        errorText = findViewById(R.id.history_error_tv);
        progressLayout = findViewById(R.id.progress_layout);
        noTicketsView = findViewById(R.id.noTicketsView);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        errorText.setText(getResources().getString(R.string.history_loading));
        // The page size of 30 is also the threshold in onResponse that decides whether more pages
        // may exist.
        loadPayments(0, 30);
    }

    private void updateEmptyState(boolean showEmptyView) {
        recyclerView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        emptyContainer.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        emptyContainer.setOnClickListener(this);
        // Text is picked by connectivity at call time; onErrorResponse overwrites it right after
        // with the no-internet message.
        errorText.setText(ConnectivityUtils.isConnected(this) ? R.string.history_empty_welcome : R.string.history_no_internet_error);
    }

    /**
     * Drives the overlay used while ride details load, apart from the spinner used for list pages.
     */
    private void setPageLoading(boolean loading) {
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void loadPayments(double startFromTs, int itemsPerPage) {
        // No request is sent; the adapter may not exist yet on the first load, hence the null
        // check before clearing its loading state.
        if (!ConnectivityUtils.isConnected(this) || !credentialsRepository.getCredentials().isPresent()) {
            if (historyAdapter != null) {
                historyAdapter.setLoading(false);
            }

            setProgressVisible(false);
            updateEmptyState(true);
            return;
        }

        setProgressVisible(true);
        // isPresent was checked above, so get returns a value here.
        AuthSession credentials = credentialsRepository.getCredentials().get();

        new PaymentHistoryRequest(credentials, startFromTs, itemsPerPage, getCityId(), getDeviceInfo(),
                new ResponseListener<PaymentEventsResponse>() {
                    @Override
                    public void onResponse(PaymentEventsResponse response) {
                        // The empty view shows only if this page is empty and no rows are already
                        // shown; for example, an empty second page after 30 loaded rows keeps the
                        // list visible.
                        updateEmptyState((response.getPaymentEvents() == null || response.getPaymentEvents().isEmpty())
                                && (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0));

                        // The first response creates the adapter even when its event list is empty
                        // or null; later responses append.
                        if (recyclerView.getAdapter() == null) {
                            historyAdapter = new HistoryAdapter(response.getPaymentEvents(), HistoryActivity.this);
                            recyclerView.setAdapter(historyAdapter);

                        } else {
                            historyAdapter.addItems(response.getPaymentEvents());
                        }

                        // A full page means more events may follow
                        if (response.getPaymentEvents() != null && !response.getPaymentEvents().isEmpty() &&
                                response.getPaymentEvents().size() >= 30) {

                            hasMorePages = true;

                            setupLoadMoreListener();

                            // For example, a page of 30 events passes its last timestamp here, so
                            // the next onLoadMore asks for 30 more starting there.
                            historyAdapter.setNextPageTs(response.getLastEventTs());

                        } else {
                            hasMorePages = false;
                        }

                        setProgressVisible(false);
                        // Cleared after every response so the adapter can ask for the next page
                        // again.
                        historyAdapter.setLoading(false);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // Rows already loaded stay visible on failure; the empty container appears
                        // only when nothing has loaded.
                        updateEmptyState(recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0);
                        errorText.setText(R.string.history_no_internet_error);
                        setProgressVisible(false);

                        if (historyAdapter != null) {
                            historyAdapter.setLoading(false);
                        }

                        try {
                            throw error;
                        } catch (APIError e) {
                            showErrorDialog(e, null);
                        }
                    }
                }).send();
    }

    /**
     * Sends the ride id and pickup timestamp as string attributes; callers check
     * getRideHistoryDetails for null before calling.
     */
    private void logRideClick(PaymentEvent paymentEvent) {
        RideHistoryDetails rideHistoryDetails = paymentEvent.getRideHistoryDetails();
        Map<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("ride_id", String.valueOf(rideHistoryDetails.getRideId()));
        eventAttributes.put("ride_timestamp", String.valueOf(rideHistoryDetails.getPickupTs()));
        AnalyticsLogger.logCustomProperty("history_ride_click",
                MParticle.EventType.Other,
                eventAttributes);
    }

    /**
     * The rotation is loaded afresh each time the spinner is shown, and cleared when it is hidden
     * so it stops running.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
            progressSpinner.startAnimation(rotate);

        } else {
            progressSpinner.clearAnimation();
        }

        progressSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(PaymentEvent paymentEvent) {
        // Offline, no details request is made; the details screen opens with only the list event
        // and the no-connection flag.
        if (!ConnectivityUtils.isConnected(this)) {
            if (paymentEvent != null && paymentEvent.getRideHistoryDetails() != null) {
                openRideDetails(paymentEvent, null, true);
                noTicketsView.setVisibility(View.GONE);
            }

            return;
        }

        if (paymentEvent != null && paymentEvent.getRideHistoryDetails() != null) {
            logRideClick(paymentEvent);
            // This view is shown while the request runs and hidden again when details open or the
            // request fails.
            noTicketsView.setVisibility(View.VISIBLE);
            setPageLoading(true);

            new GetRideHistoryDetailsRequest(credentialsRepository.getCredentials().get(),
                    paymentEvent.getRideHistoryDetails().getRideId(), getCityId(), getDeviceInfo(),
                    response -> {
                        setPageLoading(false);

                        if (response != null) {
                            openRideDetails(paymentEvent, response.getRideHistoryDetails(), false);
                            noTicketsView.setVisibility(View.GONE);
                        }

                    }, error -> {
                noTicketsView.setVisibility(View.GONE);
                setPageLoading(false);
            }).send();
        }
    }

    /**
     * The ride id is read from paymentEvent, so callers must check getRideHistoryDetails first.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running details screen forward instead of stacking
     * another.
     */
    private void openRideDetails(@NonNull PaymentEvent paymentEvent, @Nullable RideHistoryDetails rideHistoryDetails,
                                 boolean noInternet) {
        Intent intent = new Intent(this, HistoryDetailsActivity.class)
                .putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_RIDE_ID", paymentEvent.getRideHistoryDetails().getRideId())
                .putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", "history")
                .putExtra("via.rider.activities.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "history")
                .putExtra("extra_history_element", paymentEvent)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (rideHistoryDetails != null) {
            // Added only when details were fetched; the offline path passes null and leaves this
            // extra out.
            intent.putExtra("extra_history_details_element", rideHistoryDetails);
        }

        if (noInternet) {
            // Put only when true, so a missing extra means the details were loaded online.
            intent.putExtra("extra_no_connection", noInternet);
        }

        startActivityAnimated(intent);
    }

    /**
     * Supplies the layout holding every view id looked up in onCreate.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.history_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        return "via.rider.repository.HISTORY_TOOLBAR_TITLE";
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }
}
