/*
 * Shows one ticket image, loaded from the URL of a LinkInfo passed in the fragment arguments, with
 * a progress loader until the load ends and an error panel if it fails. The constructor packs the
 * ticket and an optional error message into the arguments bundle, and onCreate reads them back
 * into fields before onCreateView uses them. onCreateView starts the Glide request, and its
 * listener switches the panels through showTicket or showError on the inflated root.
 */
package via.rider.fragments.tickets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.analytics.AnalyticsTracker;
import via.rider.h.d.tickets.TicketLoadUrlErrorEvent;
import via.rider.components.CustomTextView;
import via.rider.frontend.link.LinkInfo;

public class TicketFragment extends Fragment {

    /**
     * Bundle keys shared by the constructor that writes the arguments and onCreate that reads
     * them.
     */
    private static final String ARG_TICKET = "ticket";
    private static final String ARG_ERROR_MESSAGE = "error_message";

    private ImageView ticketImage;

    private LinkInfo ticket;
    private String errorMessage;

    /**
     * Empty constructor that Android uses when it recreates the fragment; the ticket then comes
     * from the restored arguments bundle.
     */
    public TicketFragment() {
    }

    /**
     * Keeps the values in the arguments rather than in fields so they survive the fragment being
     * recreated.
     */
    public TicketFragment(LinkInfo ticket, String message){
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_TICKET, ticket);
        arguments.putString(ARG_ERROR_MESSAGE, message);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set, so the fragment must be built with the
        // two-argument constructor or be given arguments another way.
        ticket = (LinkInfo) requireArguments().getSerializable(ARG_TICKET);
        errorMessage = requireArguments().getString(ARG_ERROR_MESSAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle elements) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tickets_page, container, false);
        // The loader stays visible until a listener callback runs; with an empty URL no request
        // starts, so it is never hidden.
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE); // show progress loader

        ticketImage = view.findViewById(R.id.ticketImage);

        if (!(TextUtils.isEmpty(this.ticket.url)) && ticketImage != null) {
            DrawableRequestBuilder builder = Glide.with(ViaRiderApplication.getInstance()).load(this.ticket.url);
            // RESULT caches the resized, cropped image on disk rather than the original download.
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.centerCrop();
            builder.dontAnimate();


            // Sizes the image to the screen less one spacer on each side horizontally and one
            // spacer vertically. For example, a 1080 by 1920 screen with a 96 pixel spacer gives
            // 888 by 1824.
            builder.override(getContext().getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.spacer_48)*2,
                getContext().getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.spacer_48));

            /** Shows error when loading failed, and hides error when loading finished */
            builder.listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                    showError(view);

                    AnalyticsTracker.getInstance().logEvent(new TicketLoadUrlErrorEvent());
                    // Returning false lets Glide go on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean firstResource) {
                    showTicket(view);

                    // Returning false lets Glide set the drawable into ticketImage as usual.
                    return false;
                }
            });

            builder.into(ticketImage);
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
            // Stores the default in the field, so later failures reuse it without looking it up
            // again.
            errorMessage = view.getContext().getString(R.string.activity_tickets_error_loading_message);
        }
        view.findViewById(R.id.error_loading_layout).setContentDescription(errorMessage); // describe error for accessibility
        CustomTextView errorTextView = view.findViewById(R.id.errorViewMessage);
        errorTextView.setText(errorMessage);
        view.findViewById(R.id.error_loading_layout).setVisibility(View.VISIBLE); // show error loading
    }

}
