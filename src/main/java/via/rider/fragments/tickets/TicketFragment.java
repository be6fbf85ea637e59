package via.rider.fragments.tickets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import c.b.a.a_2;
import c.b.a.e_2;
import c.b.a.p.f_2;
import c.b.a.p.j.j_2;

import com.bumptech.glide.load.engine.b_2;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.tickets.TicketLoadUrlErrorEvent;
import via.rider.components.CustomTextView;
import via.rider.frontend.link.LinkInfo;

public class TicketFragment extends Fragment {

    private ImageView ticketImage;

    private final LinkInfo ticket;
    private String errorMessage;

    public TicketFragment(LinkInfo ticket, String message){
        this.ticket = ticket;
        this.errorMessage = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle elements) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tickets_page, container, false);
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE); // show progress loader

        ticketImage = view.findViewById(R.id.ticketImage);

        if (!(TextUtils.isEmpty(this.ticket.url)) && ticketImage != null) {
            a_2 builder = e_2.c(ViaRiderApplication.getInstance()).a(this.ticket.url);
            builder.a_13(b_2.RESULT);
            builder.f_4();
            builder.d_5();


            builder.b_7(getContext().getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.spacer_48)*2,
                getContext().getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.spacer_48));

            /** Shows error when loading failed, and hides error when loading finished */
            builder.a_12(new f_2<String, c.b.a.l.j.e.b_2>() {
                @Override
                public boolean a(Exception e, String model, j_2<c.b.a.l.j.e.b_2> target, boolean firstResource) {
                    showError(view);

                    AnalyticsTracker.getInstance().logEvent(new TicketLoadUrlErrorEvent());
                    return false;
                }

                @Override
                public boolean a(c.b.a.l.j.e.b_2 resource, String model, j_2<c.b.a.l.j.e.b_2> target, boolean isFromMemoryCache, boolean firstResource) {
                    showTicket(view);

                    return false;
                }
            });

            builder.a(ticketImage);
        }
	
        return view;
    }

    /** Hides progress loader and shows ticket image */
    private void showTicket(ViewGroup view) {
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE); // hide progress loader
        view.findViewById(R.id.error_loading_layout).setVisibility(View.GONE); // hide error loading
        view.findViewById(R.id.ticket_view).setVisibility(View.VISIBLE); // show ticket view
    }

    /** Hides view loader and shows error */
    private void showError(ViewGroup view) {
        view.findViewById(R.id.ticket_view).setVisibility(View.GONE); // hide ticket view
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE); // hide progress loader
        if (TextUtils.isEmpty(errorMessage)){
            errorMessage = getString(R.string.activity_tickets_error_loading_message);
        }
        view.findViewById(R.id.error_loading_layout).setContentDescription(errorMessage); // describe error for accessibility
        CustomTextView errorTextView = view.findViewById(R.id.errorViewMessage);
        errorTextView.setText(errorMessage);
        view.findViewById(R.id.error_loading_layout).setVisibility(View.VISIBLE); // show error loading
    }

}
