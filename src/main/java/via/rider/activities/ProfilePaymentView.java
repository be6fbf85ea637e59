/*
 * Binds the card-name, corporate-name and dots rows of a payment row whose layout fields, such as
 * the card info text, profile arrow and single-persona flag, come from BaseProfilePaymentView.
 * Texts should be set before setCorporateCardMode, and that before setCardDisplayMode, because
 * each step reads what the previous one left: the corporate mode checks the corporate name text,
 * and the display mode keeps the visibilities the corporate mode chose.
 */
package via.rider.activities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.BaseProfilePaymentView;
import via.rider.components.CustomTextView;

public class ProfilePaymentView extends BaseProfilePaymentView {

    private CustomTextView creditCardNameView;
    private CustomTextView corporateCCNameView;
    private View cardDotsView;

    public ProfilePaymentView(Context context) {
        super(context);
    }

    public ProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfilePaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.profile_payment_view;
    }

    @Override
    protected void initViews() {
        // Base views are set up first; the three lookups below then fill the fields this class
        // adds.
        super.initViews();
        creditCardNameView = findViewById(R.id.tvProfileCCName);
        corporateCCNameView = findViewById(R.id.tvCCName);
        cardDotsView = findViewById(R.id.llDots);
    }

    public void setCreditCardInfo(@Nullable String info) {
        creditCardInfoView.setText(info);
    }

    public void setCreditCardName(@Nullable String name) {
        creditCardNameView.setText(name);
    }

    public void setCreditCardNameVisible(boolean visible) {
        creditCardNameView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCorporateCCName(@Nullable String name) {
        corporateCCNameView.setText(name);
    }

    /**
     * A corporate-only card shows its name instead of its number.
     */
    public void setCorporateCardMode(boolean corporateOnly, boolean showFullLabel) {
        // Example: corporateOnly true with a non-empty corporate name shows only that name;
        // corporateOnly false with showFullLabel true shows card info and dots and hides the
        // corporate name. An empty corporate name stays hidden, so setCorporateCCName must run
        // first.
        corporateCCNameView.setVisibility(corporateOnly && !TextUtils.isEmpty(corporateCCNameView.getText()) ? VISIBLE : GONE);
        creditCardInfoView.setVisibility(corporateOnly ? GONE : VISIBLE);
        cardDotsView.setVisibility(!corporateOnly && showFullLabel ? VISIBLE : GONE);
    }

    public void setCardDisplayMode(boolean showCardInfo, boolean showCardName) {
        creditCardInfoView.setVisibility(showCardInfo ? VISIBLE : GONE);
        // While card info stays shown, the dots and corporate name keep the visibility
        // setCorporateCardMode gave them; when card info is hidden, both are forced off with it.
        cardDotsView.setVisibility(showCardInfo ? cardDotsView.getVisibility() : GONE);
        corporateCCNameView.setVisibility(showCardInfo ? corporateCCNameView.getVisibility() : GONE);
        setCreditCardNameVisible(showCardName);
    }

    public void setProfilesSwitchable(boolean switchable) {
        // The arrow needs a switchable row and singlePersona unset, but clickability follows
        // switchable alone.
        profileArrowView.setVisibility(switchable && !singlePersona ? VISIBLE : GONE);
        setProfileSelectionClickable(switchable);
    }
}
