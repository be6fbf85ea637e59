/*
 * Base layout for a row with a profile selector and a payment-method selector. Every constructor
 * calls initViews, which inflates the subclass's layout into this view and caches its child views.
 * The setters then toggle visibility, clickability and enabled state. The singlePersona and
 * cardEditable flags are re-applied whenever a click listener is attached, because attaching one
 * makes a view clickable.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.util.ProfilePaymentUtils;

public abstract class BaseProfilePaymentView extends RelativeLayout {

    protected View profileView;
    protected ImageView profileIconView;
    protected CustomTextView profileTitleView;
    protected ImageView profileArrowView;
    protected ImageView profileProgressView;
    protected View dividerView;
    protected View paymentMethodView;
    protected ImageView creditCardIconView;
    protected CustomTextView creditCardInfoView;
    protected ImageView paymentArrowView;
    protected ImageView paymentProgressView;

    protected boolean singlePersona;
    protected boolean cardEditable = true;

    public BaseProfilePaymentView(Context context) {
        super(context);
        // initViews runs inside the constructor, so an override runs before the subclass's own
        // field initializers and constructor body, and must not depend on them.
        initViews();
    }

    public BaseProfilePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseProfilePaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BaseProfilePaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called during construction, so the value must not depend on subclass fields.
     */
    @LayoutRes
    protected abstract int getLayoutResourceId();

    @CallSuper
    protected void initViews() {
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below find them. An ID missing from the layout leaves its field null, and the setter
        // that uses that field will then throw.
        inflate(getContext(), getLayoutResourceId(), this);
        profileView = findViewById(R.id.llProfileSelection);
        profileIconView = findViewById(R.id.ivProfileLogo);
        profileTitleView = findViewById(R.id.tvProfileName);
        profileArrowView = findViewById(R.id.ivSwitchProfileTriangle);
        profileProgressView = findViewById(R.id.ivChooseProfileProgress);
        dividerView = findViewById(R.id.paymentDividerVertical);
        paymentMethodView = findViewById(R.id.llPaymentMethod);
        creditCardIconView = findViewById(R.id.ivProfileCC);
        creditCardInfoView = findViewById(R.id.tvProfileCCInfo);
        paymentArrowView = findViewById(R.id.ivPaymentArrow);
        paymentProgressView = findViewById(R.id.ivPaymentMethodsProgress);
        ProfilePaymentUtils.tagProfileNameView(profileTitleView);
    }

    /**
     * @param text  - the text to show
     * @param title - true for the profile line, false for the payment method line
     */
    public void setDisplayText(@Nullable String text, boolean title) {
        // Text for the payment line also makes that line visible; the profile line's visibility is
        // left unchanged.
        if (title) {
            profileTitleView.setText(text);
        } else {
            creditCardInfoView.setText(text);
            setSecondLineVisible(true);
        }
    }

    public void setSecondLineVisible(boolean visible) {
        creditCardInfoView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showPaymentInfo() {
        paymentMethodView.setVisibility(VISIBLE);
    }

    public void setProfileIcon(@DrawableRes int iconId) {
        profileIconView.setImageResource(iconId);
    }

    public void setCreditCardIcon(@DrawableRes int iconId) {
        creditCardIconView.setImageResource(iconId);
    }

    public void setCreditCardIconVisibility(int visibility) {
        creditCardIconView.setVisibility(visibility);
    }

    public void setCardEditable(boolean editable) {
        // The flag is kept so that a later setPaymentMethodClickListener and the subclass's
        // accessory rules respect it.
        cardEditable = editable;
        paymentMethodView.setClickable(editable);
        paymentArrowView.setVisibility(editable ? VISIBLE : GONE);
    }

    public boolean isCardEditable() {
        return cardEditable;
    }

    public void setSinglePersona(boolean singlePersona) {
        this.singlePersona = singlePersona;
        profileArrowView.setVisibility(singlePersona ? GONE : VISIBLE);
        setProfileSelectionClickable(!singlePersona);
    }

    public void setProfileSelectionClickable(boolean clickable) {
        profileView.setClickable(clickable);
    }

    public void setProfileSelectionClickListener(OnClickListener listener) {
        profileView.setOnClickListener(listener);
        // setOnClickListener makes the view clickable, so clickability is restored from
        // singlePersona afterwards; with a single persona the row stays unclickable even with a
        // listener.
        profileView.setClickable(!singlePersona);
    }

    public void setPaymentMethodClickListener(OnClickListener listener) {
        paymentMethodView.setOnClickListener(listener);
        // Same re-application as above, here for cardEditable.
        paymentMethodView.setClickable(cardEditable);
    }

    public void showProgress() {
        profileProgressView.setVisibility(VISIBLE);
        // INVISIBLE keeps the icon's space, so the spinner takes its place without shifting the
        // layout.
        profileIconView.setVisibility(INVISIBLE);
        setEnabled(false);
    }

    public void hideProgress() {
        profileProgressView.setVisibility(GONE);
        profileIconView.setVisibility(VISIBLE);
        setEnabled(true);
    }

    public void setPaymentProgressVisible(boolean visible) {
        paymentProgressView.setVisibility(visible ? VISIBLE : GONE);
        // The spinner and the card icon take turns; INVISIBLE keeps the icon's space while the
        // spinner shows.
        creditCardIconView.setVisibility(visible ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not cascade to children, so the two clickable rows are updated by
        // hand.
        super.setEnabled(enabled);
        profileView.setEnabled(enabled);
        paymentMethodView.setEnabled(enabled);
    }
}
