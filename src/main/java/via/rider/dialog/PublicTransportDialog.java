/*
 * Fills the inherited POI selection layout with public transit details: a bus-station icon, a
 * fixed title and button text, the line and pickup station from a TransitRoute, and a message.
 * setupContent writes only into views the base class holds. onCreate stops a back press or an
 * outside tap from closing the dialog.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.frontend.assignment.TransitRoute;

public class PublicTransportDialog extends PoiSelectionDialog {

    private TransitRoute transportInfo;
    private String message;

    public PublicTransportDialog(@NonNull final Activity activity, TransitRoute transportInfo,
                                 String message, @Nullable final PoiSelectionListener listener) {
        super(activity, R.style.CustomDialogThemeFloating);
        this.transportInfo = transportInfo;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void setupContent() {
        // The line label and separator are shown even when the line id is empty; the label then
        // keeps whatever text it already had.
        lineIdText.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        typeIcon.setImageResource(R.drawable.ic_bus_station_popup_icon);
        dialogTitleText.setText(mActivity.getString(R.string.public_transport_dialog_title));
        actionButton.setText(mActivity.getString(R.string.got_it));
        if (transportInfo != null) {
            if (!TextUtils.isEmpty(transportInfo.getLineId())) {
                lineIdText.setText(mActivity.getString(R.string.public_transport_line_id,
                        transportInfo.getLineId()));
            }
            // An empty station id leaves poiIdText unchanged.
            if (!TextUtils.isEmpty(transportInfo.getPickupStationId())) {
                poiIdText.setText(mActivity.getString(R.string.public_transport_bus_station,
                        transportInfo.getPickupStationId()));
            }
        }
        // Set even when the message is null, which leaves the description empty.
        descriptionText.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
