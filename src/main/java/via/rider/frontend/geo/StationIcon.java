/*
 * Maps each kind of map station to four drawable resources: a marker icon and its background, plus
 * a popup icon and its background. It also caches the marker icon's intrinsic pixel size. Building
 * the constants loads each marker drawable through the application instance, so that instance must
 * be able to supply resources and a theme before the enum is first touched. safeParseInt turns a
 * numeric code into a constant by its position.
 */
package via.rider.frontend.geo;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.res.ResourcesCompat;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public enum StationIcon {
    BUS_STATION(R.drawable.ic_bus_station_marker, R.drawable.ic_bus_station_marker_bg,
            R.drawable.ic_bus_station_popup_icon, R.drawable.ic_bus_station_popup_icon_bg),
    BUSINESS_STATION(R.drawable.ic_business_station_marker, R.drawable.ic_business_station_marker_bg,
            R.drawable.ic_business_station_popup, R.drawable.ic_business_station_popup_bg),
    METRO_STATION(R.drawable.ic_metro_station_marker, R.drawable.ic_metro_station_marker_bg,
            R.drawable.ic_metro_station_popup, R.drawable.ic_metro_station_popup_bg),
    GENERAL(R.drawable.ic_general_poi_marker, R.drawable.ic_general_poi_marker_bg,
            R.drawable.ic_general_poi_popup, R.drawable.ic_general_poi_popup_bg),
    OFFICE(R.drawable.ic_office_marker, R.drawable.ic_office_marker_bg,
            R.drawable.ic_office_popup, R.drawable.ic_office_popup_bg),
    SHOPPING(R.drawable.ic_shopping_marker, R.drawable.ic_shopping_marker_bg,
            R.drawable.ic_shopping_popup, R.drawable.ic_shopping_popup_bg),
    RESTAURANT(R.drawable.ic_restaurant_marker, R.drawable.ic_restaurant_marker_bg,
            R.drawable.ic_restaurant_popup, R.drawable.ic_restaurant_popup_bg),
    PARKING(R.drawable.ic_parking_marker, R.drawable.ic_parking_marker_bg,
            R.drawable.ic_parking_popup, R.drawable.ic_parking_popup_bg),
    ;

    /**
     * Fields are set only in the constructor; width and height stay 0 when the marker drawable
     * cannot be loaded.
     */
    private int iconResId;
    private Integer iconBgResId;
    private int popupIconResId;
    private Integer popupIconBgResId;
    private int drawableWidth;
    private int drawableHeight;

    StationIcon(int iconResId, Integer iconBgResId, int popupIconResId, Integer popupIconBgResId) {
        this.iconResId = iconResId;
        this.iconBgResId = iconBgResId;
        this.popupIconResId = popupIconResId;
        this.popupIconBgResId = popupIconBgResId;
        // Runs once per constant during class initialization, using the application's resources
        // and theme.
        Drawable iconDrawable = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(),
                iconResId, ViaRiderApplication.getInstance().getTheme());
        if (iconDrawable != null) {
            this.drawableWidth = iconDrawable.getIntrinsicWidth();
            this.drawableHeight = iconDrawable.getIntrinsicHeight();
        }
    }

    /**
     * Treats the value as an ordinal. With eight constants, 2 gives METRO_STATION, while -1 or 8
     * fall back to GENERAL, so reordering or inserting constants changes which code maps to which
     * icon.
     */
    public static StationIcon safeParseInt(final int value) {
        if (value >= 0 && value < values().length) {
            return values()[value];
        }
        return GENERAL;
    }

    /**
     * Boxed and marked nullable; each constant here supplies an id.
     */
    @Nullable
    public Integer getIconBgResId() {
        return iconBgResId;
    }

    @Px
    public int getIconHeight() {
        return drawableHeight;
    }

    @DrawableRes
    public int getIconResId() {
        return iconResId;
    }

    @Px
    public int getIconWidth() {
        return drawableWidth;
    }

    @Nullable
    public Integer getPopupIconBgResId() {
        return popupIconBgResId;
    }

    @DrawableRes
    public int getPopupIconResId() {
        return popupIconResId;
    }
}
