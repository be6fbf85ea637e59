/*
 * Renders one tappable payment-method button. The constructor that takes a PaymentMethodConfig
 * builds the layout, then gets background, logo, label and text colour from PaymentMethodIcons. On
 * click it reports the config's type to the optional callback. Each setter treats a zero resource
 * or empty text as "nothing to show" rather than as an error.
 */
package via.rider.components.payment.addpaymentmethod;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentMethodType;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.logging.ViaLogger;

public class AddPaymentMethodButton extends LinearLayout
{
    private static final ViaLogger logger = ViaLogger.getLogger(AddPaymentMethodButton.class);

    private LinearLayout buttonLayout;
    private ImageView logoView;
    private CustomTextView textView;


    // Constructors
    public AddPaymentMethodButton(@NonNull Context context, @NonNull PaymentMethodConfig configData, @Nullable ActionCallback<PaymentMethodType> callback)
    {
        // Chaining first inflates the child views, which every setter below depends on.
        this(context, null, 0, 0);
        // With no callback the button still takes clicks, but nothing is reported.
        setOnClickListener(view -> {if (callback != null) callback.call(configData.getPaymentMethodType()); });
        // Tagging with the enum name lets the button be located by payment type through
        // findViewWithTag.
        setTag(configData.getPaymentMethodType().name());
        setPaymentMethod(configData);
        // Screen readers announce the config's name through the formatted string resource.
        setContentDescription(String.format(
                context.getString(R.string.talkback_select_payment_method),
                configData.getName()));
    }

    public AddPaymentMethodButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleAttr2)
    {
        super(context, attrs, defStyleAttr, defStyleAttr2);
        initViews();
    }

    public void setButtonBackground(@DrawableRes int bgRes)
    {
        // Zero keeps the inflated layout's own background; the background is set on the inner
        // layout, not on this view.
        if (bgRes != 0)
            buttonLayout.setBackgroundResource(bgRes);
    }

    public void setPaymentMethod(@NonNull PaymentMethodConfig configData)
    {
        PaymentMethodType pmType = configData.getPaymentMethodType();
        setButtonBackground(PaymentMethodIcons.getButtonBackgroundRes(configData));
        setPaymentMethodLogo(PaymentMethodIcons.getButtonLogoRes(configData));
        setButtonText(PaymentMethodIcons.getButtonText(configData), PaymentMethodIcons.getButtonTextColor(configData));
    }

    public void setPaymentMethodLogo(@DrawableRes int logoRes)
    {
        // A zero logo hides the image entirely, so no empty space is kept for it.
        if (logoRes != 0)
        {
            logoView.setImageResource(logoRes);
            logoView.setVisibility(VISIBLE);
        }
        else
            logoView.setVisibility(GONE);
    }

    public void setButtonText(@Nullable String text, @ColorRes int textColorRes)
    {

        // Both a label and a colour are needed; for example, a PAYPAL config gets null text and
        // colour 0, so only the logo shows.
        if (TextUtils.isEmpty(text) || textColorRes == 0)
            textView.setVisibility(GONE);
        else
        {
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            textView.setVisibility(VISIBLE);
        }
    }

    private void initViews()
    {
        // Attaches the layout's contents to this view, so the lookups below search only this
        // button's subtree.
        inflate(getContext(), R.layout.add_payment_method_button, this);
        buttonLayout = findViewById(R.id.llAddPmButton);
        logoView = findViewById(R.id.ivAddPmLogo);
        textView = findViewById(R.id.tvAddPmText);
    }
}
