/*
 * Fills a POI selection dialog with one POI's icon and colors, title, description, identifier,
 * optional link and a pickup or dropoff action button. The view fields and the listener belong to
 * PoiSelectionDialog, and setupContent writes into them from the stored PoiEntity and PinType. A
 * tapped link is checked with UrlValidator and opened in GenericWebViewActivity through the host
 * activity.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.GenericWebViewActivity;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.PinType;
import via.rider.repository.entities.PoiEntity;
import via.rider.util.UrlValidator;

/**
 * Handles presenting a single POI with an option to select it for pickup or dropoff. If the poi is backed by a
 * linkUrl, this may also visit that linkUrl.
 */

public class PoiDetailDialog extends PoiSelectionDialog {
    private static final ViaLogger logger = ViaLogger.getLogger(PoiDetailDialog.class);

    private PoiEntity poi;
    private PinType stopType;

    public PoiDetailDialog(@NonNull Activity context, @NonNull PoiEntity poi, @NonNull PinType stopType,
                           @Nullable PoiSelectionListener listener) {
        super(context, R.style.CustomDialogThemeFloating);
        this.poi = poi;
        this.stopType = stopType;
        this.listener = listener;
    }

    @Override
    public void setupContent() {
        // Init Image Icons
        typeIcon.setImageResource(poi.getPoiType().getPopupIconResId());
        // The main color is parsed with Color.parseColor; if parsing throws, the exception is
        // swallowed and the icon keeps its current tint.
        try {
            typeIcon.setImageTintList(ColorStateList.valueOf(Color.parseColor(poi.getMainColor())));
        } catch (Exception e) {}

        // The background image and its secondary-color tint are applied only when the POI type
        // defines a background resource.
        if (poi.getPoiType().getPopupIconBgResId() != null) {
            backgroundImage.setImageResource(poi.getPoiType().getPopupIconBgResId());
            try {
                backgroundImage.setImageTintList(ColorStateList.valueOf(Color.parseColor(poi.getSecondaryColor())));
            } catch (Exception e) {}
        }

        dialogTitleText.setText(poi.getTitle());
        descriptionText.setText(poi.getDescription());
        // TextUtils.isEmpty is true for null, so trim runs only on a non-null value; a
        // whitespace-only identifier also hides both the id text and the divider.
        if (TextUtils.isEmpty(poi.getDetailedIdentifier()) || TextUtils.isEmpty(poi.getDetailedIdentifier().trim())) {
            poiIdText.setVisibility(View.GONE);
            poiDivider.setVisibility(View.GONE);
        } else {
            poiIdText.setText(poi.getDetailedIdentifier());
        }

        String linkUrl = poi.getLinkUrl();
        String title = poi.getLinkTitle();

        // The link shows the raw URL when no link title is set; with no URL the link view is not
        // touched.
        if (!TextUtils.isEmpty(linkUrl)) {
            if (TextUtils.isEmpty(title)) {
                linkText.setText(linkUrl);
            } else {
                linkText.setText(title);
            }

            linkText.setOnClickListener(view -> {
                // The URL is validated at click time. A valid one starts the web view with the
                // link and its title, which needs the host activity to be a BaseRiderActivity2, or
                // the cast throws.
                if (UrlValidator.isValidUrl(linkUrl)) {
                    ((BaseRiderActivity2)mActivity).startActivityAnimated(new PoiSelectionDialogClosure(this, getContext(),
                            GenericWebViewActivity.class, linkUrl, title));
                } else {
                    logger.error("Couldn't open link, url is invalid: " + linkUrl);
                }
            });

            linkText.setVisibility(View.VISIBLE);
        }

        // Button text, button background and divider color follow the stop type; any other PinType
        // value leaves them as laid out.
        switch(stopType) {
            case PICKUP: {
                actionButton.setText(R.string.set_pickup);
                actionButton.setBackgroundResource(R.drawable.custom_dialog_btn_bg);
                poiDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;
            }
            case DROPOFF: {
                actionButton.setText(R.string.set_dropoff);
                actionButton.setBackgroundResource(R.drawable.custom_dialog_btn_accent_bg);
                poiDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                break;
            }
        }

    }

}
