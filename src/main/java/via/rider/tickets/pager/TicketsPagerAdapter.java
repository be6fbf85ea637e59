/*
 * Pages through the tickets of one GetTicketsResponse. For each position it builds a
 * TicketFragment from that ticket and the error message the whole response shares.
 */
package via.rider.tickets.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import via.rider.fragments.tickets.TicketFragment;
import via.rider.frontend.ticket.GetTicketsResponse;

/**
 * One page per ticket of the response, each a {@link TicketFragment} showing the ticket's image.
 */
public class TicketsPagerAdapter extends FragmentStatePagerAdapter {

    private final GetTicketsResponse ticketsResponse;

    public TicketsPagerAdapter(FragmentManager fragmentManager, GetTicketsResponse ticketsResponse) {
        // Only the fragment of the visible page is resumed; pages beside it are held at STARTED,
        // so their onResume runs only when they are shown.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.ticketsResponse = ticketsResponse;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time; FragmentStatePagerAdapter calls this only when a page
        // has no fragment it can restore.
        return new TicketFragment(ticketsResponse.getTicketsList().get(position),
                ticketsResponse.getTicketLoadingErrorMessage());
    }

    @Override
    public int getCount() {
        // A null ticket list counts as zero pages, which also keeps getItem from ever being asked
        // to read it.
        return ticketsResponse.getTicketsList() == null ? 0 : ticketsResponse.getTicketsList().size();
    }
}
