/*
 * Loads the rider's tickets and shows them one per page in an RTL-aware pager, or shows an
 * empty-state message when there are none. onCreate registers an observer on TicketsViewModel's
 * LiveData, and onResume asks for a fresh load. The observer toggles the progress layout, logs a
 * load-result event on failure and on success, and on success fills the titles and the pager. Left
 * and right buttons page through the tickets, and their direction, visibility and spoken labels
 * are mirrored when right-to-left layout is enabled.
 */
package via.rider.activities.tickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import pickup.carts.R;

import via.rider.activities.BaseToolbarActivity;
import via.rider.tickets.pager.TicketsPagerAdapter;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.tickets.TicketActionClickEvent;
import via.rider.h.d.tickets.TicketsListLoadResultEvent;
import via.rider.components.CustomTextView;
import via.rider.frontend.ticket.GetTicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.statusmap.basic.TicketsViewModel;
import via.rider.util.RtlUtils;

public class TicketsActivity extends BaseToolbarActivity {
    private TicketsPagerAdapter pagerAdapter;
    private RtlViewPager ticketsPager;
    private TicketsViewModel ticketsViewModel;
    private Observer<Resource<GetTicketsResponse>> observer;

    /**
     * Steps back one page and logs a back action. The matching button is made invisible on the
     * first page by updateNavButtons.
     */
    private void showPrevious() {
        ticketsPager.setCurrentItem(ticketsPager.getCurrentItem() - 1);
        AnalyticsTracker.getInstance().logEvent(new TicketActionClickEvent("back"));
    }

    private void showNext() {
        ticketsPager.setCurrentItem(ticketsPager.getCurrentItem() + 1);
        AnalyticsTracker.getInstance().logEvent(new TicketActionClickEvent("next"));
    }

    private void hideNoTickets() {
        findViewById(R.id.noTicketsView).setVisibility(View.GONE);
    }

    private void hideProgress() {
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    private void hideTickets() {
        findViewById(R.id.ticketsView).setVisibility(View.GONE);
    }

    private void createObserver() {
        observer = resource -> {
            // A result without a status is ignored, leaving whichever views are already showing.
            if (resource.getStatus() == null) {
                return;
            }

            switch (resource.getStatus()) {
                case LOADING:
                    showProgress();
                    break;
                case ERROR:
                    // The failure event carries the literal "null" as its count, and dismissing
                    // the error dialog runs onBackPressed.
                    AnalyticsTracker.getInstance().logEvent(new TicketsListLoadResultEvent("side_menu", "fail", "null"));
                    hideProgress();
                    showErrorDialog(resource.getError(), (dialog, which) -> onBackPressed());
                    break;
                case SUCCESS:
                    // A success without data changes nothing, so the progress layout stays up.
                    if (resource.getData() != null) {
                        hideNoTickets();
                        showTickets(resource.getData());
                        hideProgress();
                    }
                default:
                    break;
            }
        };
    }

    private void observeViewModel() {
        ticketsViewModel = ViewModelProviders.of(this).get(TicketsViewModel.class);
        ticketsViewModel.getTicketsLiveData().observe(this, observer);
    }

    private void onLeftButtonClick() {
        // With right-to-left enabled, the left button advances the index: from index 1 it selects
        // index 2 instead of 0. The right button does the opposite.
        if (RtlUtils.isRtlEnabled(this)) {
            showNext();
        } else {
            showPrevious();
        }
    }

    private void onRightButtonClick() {
        if (RtlUtils.isRtlEnabled(this)) {
            showPrevious();
        } else {
            showNext();
        }
    }

    private void setLeftButtonVisible(final boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an end of the list is reached.
        if (isVisible) {
            findViewById(R.id.ticketLeftButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ticketLeftButton).setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress() {
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
    }

    private void setRightButtonVisible(final boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.ticketRightButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ticketRightButton).setVisibility(View.INVISIBLE);
        }
    }

    private void showTickets(final GetTicketsResponse ticketsResponse) {
        // A null list also counts as empty because the fallback is true, and the event then
        // reports a count of 0.
        if (ObjectUtils.resolveOrElse(() -> ticketsResponse.getTicketsList().isEmpty(), true)) {
            AnalyticsTracker.getInstance().logEvent(new TicketsListLoadResultEvent("side_menu", "success", String.valueOf(0)));
            // The response's no-tickets message is used when available, otherwise the generic
            // error string. showEmptyState repeats that fallback for an empty message.
            showEmptyState(ObjectUtils.resolveOrElse(ticketsResponse::getNoTicketsMessage, getResources().getString(R.string.activity_tickets_error_message)));
        } else {
            AnalyticsTracker.getInstance().logEvent(new TicketsListLoadResultEvent("side_menu", "success", String.valueOf(ticketsResponse.getTicketsList().size())));
            final CustomTextView tvScreenTitle = findViewById(R.id.tvScreenTitle);
            // The title and subtitle fall back to local strings when the response lacks them.
            tvScreenTitle.setText(ObjectUtils.resolveOrElse(ticketsResponse::getTicketsTitle, getResources().getString(R.string.activity_tickets_header)));

            final CustomTextView tvScreenSubTitle = findViewById(R.id.tvScreenSubTitle);
            tvScreenSubTitle.setText(ObjectUtils.resolveOrElse(ticketsResponse::getTicketsSubTitle, getResources().getString(R.string.activity_tickets_subheader)));

            setupPager(ticketsResponse);
            // Spoken labels follow the same mirroring as the click handlers, so in right-to-left
            // mode the left button is announced as next.
            findViewById(R.id.ticketLeftButton).setContentDescription(getResources().getString(RtlUtils.isRtlEnabled(this) ?
                    R.string.talkback_tickets_activity_next : R.string.talkback_tickets_activity_previous));
            findViewById(R.id.ticketRightButton).setContentDescription(getResources().getString(RtlUtils.isRtlEnabled(this) ?
                    R.string.talkback_tickets_activity_previous : R.string.talkback_tickets_activity_next));
            findViewById(R.id.ticketLeftButton).setOnClickListener(view -> onLeftButtonClick());
            findViewById(R.id.ticketRightButton).setOnClickListener(view -> onRightButtonClick());
            findViewById(R.id.ticketsView).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        ticketsPager = findViewById(R.id.ticketsViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createObserver();
        observeViewModel();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so returning to the screen fetches the list again.
        ticketsViewModel.loadTickets(getCredentials(), getCityId(), getDeviceInfo(), getCredentials().getId());
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, TicketsActivity.class);
    }

    private void setupPager(final GetTicketsResponse ticketsResponse) {
        // A fresh adapter is built from each response, and the page listener reports every
        // selection to onPageChanged.
        pagerAdapter = new TicketsPagerAdapter(getSupportFragmentManager(), ticketsResponse);
        ticketsPager.setAdapter(pagerAdapter);
        ticketsPager.invalidate();
        ticketsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No operation
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position, ticketsResponse);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No operation
            }
        });
        // ViewPager calls onPageSelected only when the selection changes, so the first page's
        // buttons and description are set here directly.
        onPageChanged(0, ticketsResponse);
    }

    private void onPageChanged(int position, final GetTicketsResponse ticketsResponse) {
        updateNavButtons(position, ticketsResponse.getTicketsList().size());
        // Announces the page as 1-based: index 0 of three tickets is formatted with 1 and 3.
        findViewById(R.id.ticketsViewPager).setContentDescription(getResources().getString(R.string.talkback_tickets_of, position + 1, ticketsResponse.getTicketsList().size()));
    }

    /**
     * Visibility is decided separately for each end. In left-to-right mode the left button hides
     * at index 0 and the right button at the last index, and this is mirrored for right-to-left.
     * With 3 tickets at index 2, left shows and right hides; with a single ticket both hide.
     */
    private void updateNavButtons(int position, int ticketListSize) {
        if (position == 0) {
            if (RtlUtils.isRtlEnabled(this)) {
                setRightButtonVisible(false);
            } else {
                setLeftButtonVisible(false);
            }
        } else {
            if (RtlUtils.isRtlEnabled(this)) {
                setRightButtonVisible(true);
            } else {
                setLeftButtonVisible(true);
            }
        }

        if (position == ticketListSize - 1) {
            if (RtlUtils.isRtlEnabled(this)) {
                setLeftButtonVisible(false);
            } else {
                setRightButtonVisible(false);
            }
        } else {
            if (RtlUtils.isRtlEnabled(this)) {
                setLeftButtonVisible(true);
            } else {
                setRightButtonVisible(true);
            }
        }
    }

    /**
     * Hides the list and the loader, then shows the no-tickets view. A null or empty message falls
     * back to the generic error string.
     */
    private void showEmptyState(final String message) {
        hideTickets();
        hideProgress();
        String messageToDisplay = message;
        if (TextUtils.isEmpty(messageToDisplay)) {
            messageToDisplay = getResources().getString(R.string.activity_tickets_error_message);
        }
        ((CustomTextView) findViewById(R.id.emptyViewMessage)).setText(messageToDisplay);
        // The text view is excluded from accessibility while its container carries the message as
        // its description, so the message is read once as a unit.
        findViewById(R.id.emptyViewMessage).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        findViewById(R.id.noTicketsView).setContentDescription(messageToDisplay);
        findViewById(R.id.noTicketsView).setVisibility(View.VISIBLE);
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_tickets;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected String getToolbarScreenName() {
        // Returns a fixed key string as the toolbar screen name rather than literal title text.
        return "via.rider.repository.TICKETS_TOOLBAR_TITLE";
    }
}
