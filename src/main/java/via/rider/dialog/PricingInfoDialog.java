/*
 * Shows a ride price breakdown built from a PricingResponse plus values the caller supplies. The
 * caller constructs the dialog, sets passenger count, passenger cost and distance, then shows it.
 * onCreate inflates the layout, looks up every view and calls populateViews once, which formats
 * amounts with the quote's currency and reveals only the rows that apply. The close icon routes
 * through onClick to dismissIfActive, which callers may also use directly.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.frontend.pricing.PricingType;
import via.rider.frontend.response.PricingResponse;
import via.rider.infra.dialog.BaseDialog;

public class PricingInfoDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout passengersLayout, peakNightLayout, promoLayout, basePriceLayout, distanceLayout;

    /**
     * Amounts already in currency units, not cents; the constructor starts them at zero and
     * basePriceCost is only filled in populateViews.
     */
    private float distanceCost, passengersCost, totalCost, basePriceCost;

    private ImageView passengersIcon, closeButton;

    private CustomTextView totalText, typeText, typeCostText,
    distanceText, distanceCostText, passengersCountText, passengersCostText, promoCostText, baseCostText;

    private PricingResponse pricingQuote;

    /**
     * Drives the riders text, the passenger icon choice and whether the passengers row is visible
     * at all.
     */
    private int passengerCount;
    private double distanceMiles;

    public PricingInfoDialog(Activity context, PricingResponse quote) {
        super(context, R.style.CustomDialogTheme);
        distanceCost = 0;
        passengersCost = 0;
        totalCost = 0;
        passengerCount = 0;
        basePriceCost = 0;
        activity = context;
        pricingQuote = quote;
    }

    /**
     * This and the other setters only take effect if called before the dialog is first shown,
     * because populateViews reads the fields once from onCreate.
     */
    public void setDistanceMiles(double distanceMiles) {
        this.distanceMiles = distanceMiles;
    }

    public void setPassengerCount(int passengerCount) {
        this.passengerCount = passengerCount;
    }

    @Override
    public void onClick(View view) {
        // Only the close icon registers this listener, but the id check keeps other views from
        // dismissing the dialog.
        if(view.getId() == R.id.ivCloseDialog) dismissIfActive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pricing_info_dialog);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        }

        passengersLayout = (LinearLayout) findViewById(R.id.passengers_ll);
        peakNightLayout = (LinearLayout) findViewById(R.id.ll_peak_night_info);
        promoLayout = (LinearLayout) findViewById(R.id.ll_promote_info);
        basePriceLayout = (LinearLayout) findViewById(R.id.ll_base_price_info);
        distanceLayout = (LinearLayout) findViewById(R.id.ll_distance_info);
        passengersIcon = (ImageView) findViewById(R.id.iv_additional_passengers);
        closeButton = (ImageView) findViewById(R.id.ivCloseDialog);

        totalText = (CustomTextView) findViewById(R.id.tv_pricing_info_total);
        typeText = (CustomTextView) findViewById(R.id.tv_pricing_info_type);
        typeCostText = (CustomTextView) findViewById(R.id.tv_pricing_info_type_cost);
        distanceText = (CustomTextView) findViewById(R.id.tv_pricingi_info_distance);
        distanceCostText = (CustomTextView) findViewById(R.id.tv_pricingi_info_distance_cost);
        passengersCountText = (CustomTextView) findViewById(R.id.tv_prcing_info_passengers);
        passengersCostText = (CustomTextView) findViewById(R.id.tv_prcing_info_passengers_cost);
        promoCostText = (CustomTextView) findViewById(R.id.tv_prcing_info_promo_cost);
        baseCostText = (CustomTextView) findViewById(R.id.tv_base_price_info_cost);
        // Must run after every findViewById above, since populateViews writes into those fields
        // without null checks.
        populateViews();
    }


    private void populateViews() {

        closeButton.setOnClickListener(this);

        // The distance row keeps its layout-defined visibility unless a positive distance cost is
        // present.
        if (distanceCost > 0) {
            distanceText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_miles,distanceMiles));
            distanceCostText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_cost, distanceCost,pricingQuote.getCurrency()));
            distanceLayout.setVisibility(View.VISIBLE);
        }
        totalText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_total,totalCost,pricingQuote.getCurrency()));
        passengersCostText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_cost, passengersCost,pricingQuote.getCurrency()));
        passengersCountText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_riders,passengerCount));

        // Count 2 maps to the _1 icon, 3 to _2 and 4 to _3; any other count leaves the image from
        // the layout untouched.
        switch (passengerCount) {
            case 2:
                passengersIcon.setImageResource(R.drawable.ic_pricing_passengers_1);
                break;
            case 3:
                passengersIcon.setImageResource(R.drawable.ic_pricing_passengers_2);
                break;

            case 4:
                passengersIcon.setImageResource(R.drawable.ic_pricing_passengers_3);
                break;
        }

        // A lone rider hides the row, so the passenger texts set above are only seen for two or
        // more riders.
        passengersLayout.setVisibility((passengerCount > 1) ? View.VISIBLE : View.GONE);

        // The scheme stores cents, so a change of 250 cents is shown as 2.5 in the quote's
        // currency.
        float cost = pricingQuote.getScheme().getPriceChangeCents() / 100f;
        PricingType type = PricingType.NA.getPricingType(pricingQuote.getPricingType());
        // Matching ignores case, so "Decrease" or "DECREASE" also selects the promo row; only one
        // of the three rows is revealed per call.
        if(pricingQuote.getScheme().getPriceChangeType().equalsIgnoreCase("decrease")) {
            promoCostText.setText(String.format(getContext().getString(R.string.promo_cost),
                    ViaRiderApplication.getInstance().getString(R.string.pricing_view_cost, cost, pricingQuote.getCurrency())));
            promoLayout.setVisibility(View.VISIBLE);
        } else if(pricingQuote.getScheme().getPriceChangeType().equalsIgnoreCase("increase") &&
                (type == PricingType.PEAK || type == PricingType.NIGHT)) {
            typeCostText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_cost, cost,pricingQuote.getCurrency()));
            typeText.setText(type.getText());
            peakNightLayout.setVisibility(View.VISIBLE);
        } else {
            // Reached for any other change type and for an increase whose pricing type is neither
            // PEAK nor NIGHT, so the base price is shown instead of a surcharge.
            basePriceLayout.setVisibility(View.VISIBLE);
            basePriceCost = pricingQuote.getScheme().getBasePriceCents() / 100f;
            baseCostText.setText(ViaRiderApplication.getInstance().getString(R.string.pricing_view_cost, basePriceCost,pricingQuote.getCurrency()));
        }
    }

    public void setPassengersCost(float cost) {
        passengersCost = cost;
    }

    public void dismissIfActive() {
        // Skips dismissal while the owning activity is finishing, and dismisses only a dialog that
        // is actually showing, so repeated calls are harmless.
        if(activity != null && !activity.isFinishing()) {
            if(isShowing()) dismiss();
        }
    }
}
