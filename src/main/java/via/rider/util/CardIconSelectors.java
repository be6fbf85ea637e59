/*
 * Builds state-list drawables for payment method icons and for the set pickup and set dropoff
 * buttons. CardType ties each payment kind to one drawable resource. loadCardIconSelector loads
 * that resource twice and wraps both results in a selected/unselected selector. It tries the
 * vector loader first and falls back to the general resource loader when the resource is not
 * found. The pickup and dropoff selectors take their icons from the app configuration and switch
 * between them on the enabled state.
 */
package via.rider.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.Serializable;

import pickup.carts.R;

import via.rider.environment.AppConfigHolder;

public class CardIconSelectors {

    /**
     * Each constant carries the drawable resource id that loadCardIconSelector loads for it.
     */
    public enum CardType implements Serializable {
        CORPORATE(R.drawable.ic_card_corporate_dark),
        CB(R.drawable.ic_card_cb_dark),
        AMEX(R.drawable.ic_card_amex_dark),
        DISCOVER(R.drawable.ic_card_discover_dark),
        MASTER_CARD(R.drawable.ic_card_master_dark),
        VISA(R.drawable.ic_card_visa_dark),
        JCB(R.drawable.ic_card_jcb_dark),
        VENMO(R.drawable.ic_card_venmo_dark),
        GPAY(R.drawable.ic_card_google_pay_dark),
        PAYPAL(R.drawable.ic_card_pay_pal_dark),
        OPAL_PAY(R.drawable.ic_card_opal_pay_dark),
        OPAL_CONNECT(R.drawable.ic_card_opal_connect_dark),
        CASH(R.drawable.ic_card_cash_dark),
        VOUCHER(R.drawable.ic_card_voucher_dark),
        APPLE_PAY(R.drawable.ic_card_apple_pay_dark),
        DEFAULT(R.drawable.ic_card_default_dark),
        GENERIC(R.drawable.ic_card_generic_payment_dark),
        SEPA(R.drawable.ic_card_sepa_dark),
        GENERIC_WALLET(R.drawable.ic_card_generic_wallet_dark),
        NRCC(R.drawable.ic_card_debit_dark);

        @DrawableRes
        private int iconResId;

        CardType(@DrawableRes int iconResId) {
            this.iconResId = iconResId;
        }

        @DrawableRes
        public int getIconResId() {
            return iconResId;
        }
    }

    /**
     * Returns null only for a null context. Both states show the same icon, but each state gets
     * the result of its own load call.
     */
    public static StateListDrawable loadCardIconSelector(Context context, CardType cardType) {
        if (context == null) {
            return null;
        }
        StateListDrawable stateListDrawable = null;
        try {
            stateListDrawable = CardIconSelectors.createSelectedSelector(
                    VectorDrawableCompat.create(
                            context.getResources(),
                            cardType.getIconResId(),
                            context.getTheme()),
                    VectorDrawableCompat.create(
                            context.getResources(),
                            cardType.getIconResId(),
                            context.getTheme())
            );
        } catch (Resources.NotFoundException e) {
            // Used when the vector loader throws Resources.NotFoundException; if this load also
            // fails to find the resource, that exception propagates to the caller.
            stateListDrawable = CardIconSelectors.createSelectedSelector(
                    ResourcesCompat.getDrawable(
                            context.getResources(),
                            cardType.getIconResId(),
                            context.getTheme()),
                    ResourcesCompat.getDrawable(
                            context.getResources(),
                            cardType.getIconResId(),
                            context.getTheme())
            );
        }
        return stateListDrawable;
    }

    /**
     * StateListDrawable uses the first entry whose state set matches, so order matters: selected
     * views get selectedDrawable and unselected views get unselectedDrawable.
     */
    public static StateListDrawable createSelectedSelector(Drawable selectedDrawable, Drawable unselectedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
        selector.addState(new int[] { -android.R.attr.state_selected }, unselectedDrawable);
        // An empty state set matches any state, so this entry is a catch-all and must stay last.
        selector.addState(new int[] { }, selectedDrawable);
        return selector;
    }

    /**
     * @param context context used to load the drawables.
     * @return enabled/disabled selector with the set pickup icon, or null in case context is null.
     */
    @Nullable
    public static StateListDrawable createPrimarySelector(Context context) {
        // The enabled state shows the configured set-pickup icon and the disabled state shows the
        // getOozIconRes icon; unlike createEnabledSelector, no catch-all entry is added.
        if (context != null) {
            VectorDrawableCompat enabledDrawable = VectorDrawableCompat.create(context.getResources(), AppConfigHolder.SetPickupDropoffConfig.getSetPickupIconRes(), context.getTheme());
            VectorDrawableCompat disabledDrawable = VectorDrawableCompat.create(context.getResources(), AppConfigHolder.SetPickupDropoffConfig.getOozIconRes(), context.getTheme());

            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
            selector.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            return selector;
        } else {
            return null;
        }
    }

    /**
     * @return selector which will show enabledDrawable for android.R.attr.state_enabled, disabledDrawable for -android.R.attr.state_enabled.
     */
    public static StateListDrawable createEnabledSelector(Drawable enabledDrawable, Drawable disabledDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        // Catch-all for any state set the first two entries did not match; it must stay last.
        selector.addState(new int[]{}, enabledDrawable);
        return selector;
    }

    /**
     * @param context context used to load the drawables.
     * @return enabled/disabled selector with the set dropoff icon, or null in case context is null.
     */
    @Nullable
    public static StateListDrawable createSecondarySelector(Context context) {
        // Same as createPrimarySelector, but the enabled state uses the configured set-dropoff
        // icon.
        if (context != null) {
            VectorDrawableCompat enabledDrawable = VectorDrawableCompat.create(context.getResources(), AppConfigHolder.SetPickupDropoffConfig.getSetDropoffIconRes(), context.getTheme());
            VectorDrawableCompat disabledDrawable = VectorDrawableCompat.create(context.getResources(), AppConfigHolder.SetPickupDropoffConfig.getOozIconRes(), context.getTheme());

            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
            selector.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            return selector;
        } else {
            return null;
        }
    }

}
