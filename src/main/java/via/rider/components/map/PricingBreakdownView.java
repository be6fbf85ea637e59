/*
 * Panel that lists the price breakdown of a selected ride offer, with a header, a description and
 * an icon for the offer type. initViews builds the list once. Each bind call clears the adapter
 * and refills it in a fixed row order, so the view can be rebound for a new offer. The extra-rider
 * row depends on the passenger count read from PricingBreakdownRepository at bind time, and the
 * icon comes from the supplier and the offer's flags.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;

import via.rider.adapters.BottomSpaceDecoration;
import via.rider.adapters.PriceBreakdownAdapter;
import via.rider.components.CornerOutlineProvider;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.InfoMessage;
import via.rider.frontend.assignment.PriceBreakdown;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.repository.PricingBreakdownRepository;
import via.rider.util.ProposalIconResolver;

public class PricingBreakdownView extends RelativeLayout {

    private ImageView proposalIcon;
    private CustomTextView headerText;
    private CustomTextView descriptionText;
    private PriceBreakdownAdapter breakdownAdapter;
    private View goToProposalsButton;
    private RideSupplier rideSupplier;
    /**
     * The last bound breakdown and supplier. updateExtraRiderRow reads both, so bind must set them
     * before calling it.
     */
    private PriceBreakdown pricingInfo;

    protected PricingBreakdownRepository passengerRepository;

    public PricingBreakdownView(Context context) {
        super(context);
        initViews();
    }

    public PricingBreakdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PricingBreakdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PricingBreakdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.pricing_breakdown_layout, this);
        // Clips drawing to the outline that CornerOutlineProvider produces for the top edge;
        // setClipToOutline is what makes the outline clip.
        setOutlineProvider(new CornerOutlineProvider(CornerOutlineProvider.OutlineEdge.TOP));
        setClipToOutline(true);
        passengerRepository = new PricingBreakdownRepository(getContext());
        goToProposalsButton = findViewById(R.id.btnGoToProposals);
        proposalIcon = findViewById(R.id.ivProposal);
        headerText = findViewById(R.id.tvHeader);
        descriptionText = findViewById(R.id.tvDescription);
        RecyclerView recyclerView = findViewById(R.id.rvPriceBreakdown);
        recyclerView.addItemDecoration(new BottomSpaceDecoration(getResources().getDimensionPixelOffset(R.dimen.pricing_breakdown_items_space)));
        // A vertical, non-reversed list, so rows appear in the order bind adds them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        breakdownAdapter = new PriceBreakdownAdapter(getContext());
        recyclerView.setAdapter(breakdownAdapter);
    }

    /**
     * Adds a row only when more than one passenger is recorded. Shared taxi uses the extra-rider
     * message as is. Other suppliers prefix the number of extra riders, so 3 passengers give "2 "
     * followed by the message.
     */
    private void updateExtraRiderRow() {
        if (rideSupplier == RideSupplier.SHARED_TAXI) {
            if (passengerRepository.getPassengersCount() > 1) {
                breakdownAdapter.addItem(pricingInfo.getExtraRiderMessage(), pricingInfo.getExtraRiderPrice(), true);
            }
        } else {
            if (passengerRepository.getPassengersCount() > 1) {
                breakdownAdapter.addItem((passengerRepository.getPassengersCount() - 1) + " " + pricingInfo.getExtraRiderMessage(), pricingInfo.getExtraRiderPrice(), true);
            }
        }
    }

    public void setGoToProposalsButtonClickListener(OnClickListener listener) {
        goToProposalsButton.setOnClickListener(listener);
    }

    /**
     * rideOffer must be non-null, because its supplier is read before anything else. Clearing the
     * adapter first makes a rebind replace the rows rather than append to them. With null
     * pricingInfo the list ends up empty, and the header, description and icon keep their previous
     * state.
     */
    public void bind(PriceBreakdown pricingInfo, RideOffer rideOffer, InfoMessage infoMessage, boolean isShared) {
        this.pricingInfo = pricingInfo;
        rideSupplier = rideOffer.getRideSupplier();
        breakdownAdapter.clear();
        if (this.pricingInfo != null) {
            // An info message replaces the breakdown's own header and description only when both
            // its header and its body are non-empty. Otherwise each breakdown text is shown or
            // hidden on its own.
            if (infoMessage != null && !TextUtils.isEmpty(infoMessage.getHeader()) && !TextUtils.isEmpty(infoMessage.getBody())) {
                headerText.setText(infoMessage.getHeader());
                descriptionText.setText(infoMessage.getBody());
                headerText.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(this.pricingInfo.getBreakdownHeader())) {
                    headerText.setText(this.pricingInfo.getBreakdownHeader());
                    headerText.setVisibility(View.VISIBLE);
                } else {
                    headerText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(this.pricingInfo.getDescription())) {
                    descriptionText.setText(this.pricingInfo.getDescription());
                    descriptionText.setVisibility(View.VISIBLE);
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
            }
            // Add all the items to the adapter
            breakdownAdapter.addItem(this.pricingInfo.getBasePriceMessage(), this.pricingInfo.getBasePrice(), true);
            breakdownAdapter.addItem(this.pricingInfo.getSurchargeMessage(), this.pricingInfo.getSurcharge(), false);
            breakdownAdapter.addItem(this.pricingInfo.getBookingFeeMessage(), this.pricingInfo.getBookingFeePrice(), false);
            updateExtraRiderRow();

            // Only "increase" and "decrease" pick an icon. Null or any other type leaves it null,
            // and the row is added without one.
            Drawable changePriceIcon = null;
            if (this.pricingInfo.getPriceChangeType() != null) {
                switch (this.pricingInfo.getPriceChangeType()) {
                    case "increase":
                        changePriceIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_dynamic_pricing_up, null);
                        break;
                    case "decrease":
                        changePriceIcon = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_dynamic_pricing_down, null);
                        break;
                }
            }
            breakdownAdapter.addItem(this.pricingInfo.getPriceChangeMessage(), this.pricingInfo.getPriceChange(), false, changePriceIcon);

            breakdownAdapter.addItem(this.pricingInfo.getTaxMessage(), this.pricingInfo.getTax(), false);
            // The toll row uses its header as the label and its message as the value.
            breakdownAdapter.addItem(this.pricingInfo.getTollHeader(), this.pricingInfo.getTollMessage(), true);
            // Total is always the last row, with a localized label.
            breakdownAdapter.addItem(getResources().getString(R.string.total), this.pricingInfo.getTotal(), true, true);

            // Icon priority is airport express first, then low emission, then the supplier alone.
            // A FLEX offer that is both airport express and low emission gets the airport express
            // icon.
            boolean isAirportExpress = (rideSupplier.equals(RideSupplier.VIA) || rideSupplier.equals(RideSupplier.FLEX) || rideSupplier.equals(RideSupplier.VIA_EXPRESS)) && rideOffer.isAirportExpress();
            boolean isEvia = (rideSupplier.equals(RideSupplier.VIA) || rideSupplier.equals(RideSupplier.FLEX)) && rideOffer.getProposal().isLowEmission();
            if (isAirportExpress) {
                this.proposalIcon.setImageResource(R.drawable.ic_airport_express_proposal_selected);
            } else if (isEvia) {
                this.proposalIcon.setImageResource(R.drawable.ic_evia_proposal_selected);
            } else{
                // Suppliers not listed in this switch leave the icon from any earlier bind
                // unchanged.
                switch (rideSupplier) {
                    case SHARED_TAXI:
                        this.proposalIcon.setImageResource(R.drawable.ic_shared_taxi_selected);
                        break;
                    case VIA_EXPRESS:
                        this.proposalIcon.setImageResource(R.drawable.ic_via_express_selected);
                        break;
                    case VIA:
                    case VIA_PRIVATE:
                    case FLEX:
                        String proposalType = rideOffer.getProposal().getProposalType();
                        int iconId = ProposalIconResolver.getCustomIconResId(getContext(), proposalType);
                        // A custom icon wins only when the resolver reports one and its resource
                        // id is non-zero. Otherwise VIA_PRIVATE gets its own icon and the rest
                        // choose by isShared.
                        if (ProposalIconResolver.hasCustomIcon(proposalType) && iconId != 0) {
                            proposalIcon.setImageResource(iconId);
                        } else if (RideSupplier.VIA_PRIVATE.equals(rideSupplier)) {
                            this.proposalIcon.setImageResource(R.drawable.ic_via_private_selected);
                        } else if (isShared) {
                            this.proposalIcon.setImageResource(R.drawable.ic_proposal_shared_selected);
                        } else {
                            this.proposalIcon.setImageResource(R.drawable.ic_proposal_selected);
                        }
                        break;
                }
            }
        }
    }
}
