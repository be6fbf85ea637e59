/*
 * Maps a payment method config, or a type plus provider, to drawable, colour and text values for
 * the add-payment-method views. Zero, or null for text, means "none", and the callers skip or hide
 * the matching element on that value. In the button methods the generic-payment-method flag is
 * checked before the type and overrides it.
 */
package via.rider.components.payment.addpaymentmethod;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.frontend.payment2.PaymentProvider;

/**
 * Static lookups only, with no instance state.
 */
public final class PaymentMethodIcons
{
    @DrawableRes
    public static int getButtonBackgroundRes(@NonNull PaymentMethodConfig configData)
    {
        // Stays 0 for types with no case here, such as CREDIT_CARD, so the button keeps its
        // layout's default background.
        int bgRes = 0;
        if (configData.isGenericPaymentMethod())
            bgRes =  R.drawable.bg_cash_button;
        else
            switch (configData.getPaymentMethodType())
            {
                case CASH:
                    bgRes =  R.drawable.bg_cash_button;
                    break;
                case WALLET:
                    // Only an OPAL_CONNECT wallet gets a background; a GENERIC_WALLET config, for
                    // example, returns 0.
                    if (configData.getPaymentProviderType() == PaymentProvider.OPAL_CONNECT)
                        bgRes = R.drawable.bg_pay_pal_button;
                    break;
                case NRCC:
                    bgRes =  R.drawable.bg_debit_button;
                    break;
                case GOOGLE_PAY:
                    bgRes =  R.drawable.bg_google_pay_button;
                    break;
                case OPAL_PAY:
                    bgRes =  R.drawable.bg_opal_pay_button;
                    break;
                case PAYPAL:
                    bgRes =  R.drawable.bg_pay_pal_button;
                    break;
            }
        return bgRes;
    }

    @DrawableRes
    public static int getButtonLogoRes(@NonNull PaymentMethodConfig configData)
    {
        int  logoRes = 0;
        // A generic config gets the general logo whatever its type; a generic CASH config, for
        // example, does not get the cash logo.
        if (configData.isGenericPaymentMethod())
            logoRes =  R.drawable.ic_general_payment_btn_logo;
        else
            switch (configData.getPaymentMethodType())
            {
                case CASH:
                    logoRes =  R.drawable.ic_cash_btn_logo;
                    break;
                case WALLET:
                    // Delegates to getWalletIconRes, so only OPAL_CONNECT wallets get a logo, and
                    // that logo is the dark card icon rather than a button logo.
                    logoRes = getWalletIconRes(configData.getPaymentProviderType());
                    break;
                case NRCC:
                    logoRes =  R.drawable.ic_card_debit_btn_logo;
                    break;
                case GOOGLE_PAY:
                    logoRes =  R.drawable.ic_google_pay_btn_logo;
                    break;
                case OPAL_PAY:
                    logoRes =  R.drawable.ic_opal_pay_btn_logo;
                    break;
                case PAYPAL:
                    logoRes = R.drawable.ic_pay_pal_btn_logo;
                    break;
            }
        return logoRes;
    }

    @Nullable
    public static String getButtonText(@NonNull PaymentMethodConfig configData)
    {
        String pmTitle = null;
        // Only generic, CASH and NRCC buttons carry a label, taken from the config's name; every
        // other type returns null and the label is hidden.
        if (configData.isGenericPaymentMethod() || PaymentMethodType.CASH.equals(configData.getPaymentMethodType()) ||
                PaymentMethodType.NRCC.equals(configData.getPaymentMethodType()))
        {
            pmTitle = configData.getName();
        }
        return pmTitle;
    }

    @ColorRes
    public static int getButtonTextColor(@NonNull PaymentMethodConfig configData)
    {
        int textColorRes = 0;

        // Colours line up with getButtonText: white for generic and CASH, the primary colour for
        // NRCC, and 0 otherwise, which hides the label.
        if (configData.isGenericPaymentMethod() || PaymentMethodType.CASH.equals(configData.getPaymentMethodType()))
            textColorRes = R.color.white;
        else if (PaymentMethodType.NRCC.equals(configData.getPaymentMethodType()))
            textColorRes = R.color.colorPrimary;

        return textColorRes;
    }


    @DrawableRes
    public static int getDarkIconRes(@NonNull PaymentMethodType paymentMethodType, PaymentProvider paymentProviderType)
    {
        // Takes the type and provider rather than a config, so generic methods are not
        // special-cased here; AvailablePaymentMethodsView checks that flag before calling.
        int darkIconRes = 0;
        switch (paymentMethodType)
        {
            case CASH:
                darkIconRes = R.drawable.ic_card_cash_dark;
                break;
            case NRCC:
                darkIconRes = R.drawable.ic_card_debit_dark;
                break;
            case PAYPAL:
                darkIconRes = R.drawable.ic_card_pay_pal_dark;
                break;
            case GOOGLE_PAY:
                darkIconRes = R.drawable.ic_card_google_pay_dark;
                break;
            case OPAL_PAY:
                darkIconRes = R.drawable.ic_card_opal_pay_dark;
                break;
            case WALLET:
                // Any provider other than GENERIC_WALLET, including null, falls to the
                // OPAL_CONNECT icon.
                if (paymentProviderType == PaymentProvider.GENERIC_WALLET)
                    darkIconRes = R.drawable.ic_card_generic_wallet_dark;
                else
                    darkIconRes = R.drawable.ic_card_opal_connect_dark;
                break;
            case APPLE_PAY:
                darkIconRes = R.drawable.ic_card_apple_pay_dark;
                break;
            // CREDIT_CARD gets its own icon while VAULTED_CREDIT_CARD gets the default one; types
            // not listed return 0.
            case CREDIT_CARD:
                darkIconRes = R.drawable.ic_card_cc_dark;
                break;
            case VENMO:
                darkIconRes = R.drawable.ic_card_venmo_dark;
                break;
            case VAULTED_CREDIT_CARD:
                darkIconRes = R.drawable.ic_card_default_dark;
                break;
            case VOUCHER:
                darkIconRes = R.drawable.ic_card_voucher_dark;
                break;
            case SEPA:
                darkIconRes = R.drawable.ic_card_sepa_dark;
                break;
        }
        return darkIconRes;
    }

    @DrawableRes
    public static int getGreyIconRes(@NonNull PaymentMethodType paymentMethodType, PaymentProvider paymentProviderType)
    {
        // The same mapping as getDarkIconRes in grey, except that CREDIT_CARD shares the default
        // grey icon with VAULTED_CREDIT_CARD, and NRCC has no case, so it returns 0.
        int greyIconRes = 0;
        switch (paymentMethodType)
        {
            case CASH:
                greyIconRes = R.drawable.ic_card_cash_grey;
                break;
            case PAYPAL:
                greyIconRes = R.drawable.ic_card_pay_pal_grey;
                break;
            case GOOGLE_PAY:
                greyIconRes = R.drawable.ic_card_google_pay_grey;
                break;
            case OPAL_PAY:
                greyIconRes = R.drawable.ic_card_opal_pay_grey;
                break;
            case WALLET:
                if (paymentProviderType == PaymentProvider.GENERIC_WALLET)
                    greyIconRes = R.drawable.ic_card_generic_wallet_grey;
                else
                    greyIconRes = R.drawable.ic_card_opal_connect_grey;
                break;
            case APPLE_PAY:
                greyIconRes = R.drawable.ic_card_apple_pay_grey;
                break;
            case VENMO:
                greyIconRes = R.drawable.ic_card_venmo_grey;
                break;
            case CREDIT_CARD:
                greyIconRes = R.drawable.ic_card_default_grey;
                break;
            case VAULTED_CREDIT_CARD:
                greyIconRes = R.drawable.ic_card_default_grey;
                break;
            case VOUCHER:
                greyIconRes = R.drawable.ic_card_voucher_grey;
                break;
            case SEPA:
                greyIconRes = R.drawable.ic_card_sepa_grey;
                break;
        }
        return greyIconRes;
    }

    private static int getWalletIconRes(PaymentProvider paymentProviderType)
    {

        int iconRes = 0;
        // Only OPAL_CONNECT maps to an icon; any other provider leaves 0.
        switch (paymentProviderType)
        {
            case OPAL_CONNECT:
                iconRes = R.drawable.ic_card_opal_connect_dark;
                break;
        }
        return iconRes;
    }
}
