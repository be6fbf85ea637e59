/*
 * Holds the attribute id arrays of custom views, each listing R.attr ids in a fixed order. A view
 * reads its attributes by index into the matching array, so an entry's position is its index in
 * the typed attributes obtained with that array. Reordering, inserting or removing an entry shifts
 * every later index.
 */
package via.rider;

import pickup.carts.R;

public final class StyleableIds {

    /**
     * Indexes 0 to 4: autofitFont, autofitHeight, maxTextSize, precision, sizeToFit.
     */
    public static final int[] AutofitTextView = {
            R.attr.autofitFont,
            R.attr.autofitHeight,
            R.attr.maxTextSize,
            R.attr.precision,
            R.attr.sizeToFit
    };

    public static final int[] CheckableImageView = {
            R.attr.checked
    };

    /**
     * Four entries: dotsColor is 0, dotSpacing 1, dotsOrientation 2 and dotRadius 3.
     */
    public static final int[] CirclesView = {
            R.attr.dotsColor,
            R.attr.dotSpacing,
            R.attr.dotsOrientation,
            R.attr.dotRadius
    };

    public static final int[] CustomFontView = {
            R.attr.fontName,
            R.attr.typeface,
            R.attr.balanceText
    };

    public static final int[] CustomLinkerBar = {
            R.attr.suggestion,
            R.attr.linkerGravity,
            R.attr.question
    };

    public static final int[] CustomRatingBar = {
            R.attr.readOnly,
            R.attr.rating,
            R.attr.rideType
    };

    public static final int[] CustomTextInputLayout = {
            R.attr.inputIconSize
    };

    public static final int[] DriverInfoView = {
            R.attr.driverInfoOrientation
    };

    public static final int[] InputCodeView = {
            R.attr.codeLength
    };

    public static final int[] KioskLogoutButton = {
            R.attr.logoutImageSize,
            R.attr.logoutText,
            R.attr.logoutTextSize
    };

    public static final int[] PaymentMethodItem = {
            R.attr.drawableLeftRes,
            R.attr.itemText,
            R.attr.itemTitle
    };

    /**
     * Ten entries. The pickerUnused ids still hold their slots, so selectedItemTextColor is index
     * 3, selectionLineColor is 5 and visibleItems is 9.
     */
    public static final int[] RideSchedulePicker = {
            R.attr.pickerUnused0,
            R.attr.pickerUnused1,
            R.attr.pickerUnused2,
            R.attr.selectedItemTextColor,
            R.attr.pickerUnused4,
            R.attr.selectionLineColor,
            R.attr.pickerMargin,
            R.attr.pickerItemTextColor,
            R.attr.pickerTextSize,
            R.attr.visibleItems
    };

    public static final int[] ScalableImageView = {
            R.attr.scaleCode
    };

    public static final int[] SupportCenterListItem = {
            R.attr.supportIcon,
            R.attr.topDividerVisible,
            R.attr.topPlaceholderVisible,
            R.attr.supportText
    };

    public static final int[] TextViewDrawableSize = {
            R.attr.maxDrawableHeight,
            R.attr.maxDrawableWidth
    };

    /**
     * Twelve entries, from optOutVisible at index 0 to upperShadowVisible at 11; driverImageSize
     * is 3 and itemMargin is 9.
     */
    public static final int[] TippingView = {
            R.attr.optOutVisible,
            R.attr.subHeaderEnabled,
            R.attr.driverPhoto,
            R.attr.driverImageSize,
            R.attr.headerCompact,
            R.attr.expandable,
            R.attr.tippingExpanded,
            R.attr.optionSize,
            R.attr.driverImageVisible,
            R.attr.itemMargin,
            R.attr.upperSeparatorVisible,
            R.attr.upperShadowVisible
    };

    /**
     * Private, so the class can't be instantiated from outside.
     */
    private StyleableIds() {
    }
}
