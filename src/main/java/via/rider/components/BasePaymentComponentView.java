/*
 * Adds expanded, compact and credit-cards-enabled rules on top of the profile and payment rows of
 * BaseProfilePaymentView. Visibility of the profile arrow, profile title, divider and edit-card
 * accessory comes from these flags together with the inherited singlePersona and cardEditable.
 * Some setters store a flag without refreshing every view it affects, so updateLayout reapplies
 * the current expanded state and requests a new layout.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import pickup.carts.R;

public abstract class BasePaymentComponentView extends BaseProfilePaymentView {

    protected View accessoryView;
    protected boolean expanded = true;
    private boolean creditCardsEnabled = true;
    private boolean compactMode;

    public BasePaymentComponentView(Context context) {
        super(context);
    }

    public BasePaymentComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePaymentComponentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePaymentComponentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The superclass constructor calls initViews before this class's field initializers run,
        // so accessoryView must keep having no initializer, or the initializer would overwrite
        // this assignment.
        accessoryView = findViewById(R.id.llEditCCIcon);
    }

    /**
     * Measures with the screen size as an AT_MOST bound, so the result is the view's wrap-content
     * width capped at the screen width. The view's measured size is overwritten until the next
     * layout pass.
     */
    protected int measureViewWidth(View view) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        view.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        return view.getMeasuredWidth();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The arrow also stays hidden for a single persona, and the title stays hidden in compact
     * mode, even when expanded.
     */
    public void setProfileExpanded(boolean expanded) {
        profileArrowView.setVisibility(expanded && !singlePersona ? VISIBLE : GONE);
        profileTitleView.setVisibility(expanded && !compactMode ? VISIBLE : GONE);
    }

    public void setEditCCArrowVisibility(int visibility) {
        // The requested visibility only applies when the card is editable and credit cards are
        // enabled; otherwise the accessory is GONE. For example, editable but disabled with
        // VISIBLE gives GONE.
        accessoryView.setVisibility(cardEditable && creditCardsEnabled ? visibility : GONE);
    }

    public void setCreditCardsEnabled(boolean enabled) {
        // The flag is stored first because setEditCCArrowVisibility below reads it.
        creditCardsEnabled = enabled;
        paymentMethodView.setEnabled(enabled);
        paymentMethodView.setClickable(enabled && cardEditable);
        setEditCCArrowVisibility(enabled ? VISIBLE : GONE);
    }

    public void setProfileArrowVisible(boolean visible) {
        profileArrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Unlike setSinglePersona, this leaves the arrow's visibility alone; the next
     * setProfileExpanded or updateLayout applies the new value.
     */
    public void setSingleProfileMode(boolean singleProfile) {
        singlePersona = singleProfile;
        setProfileSelectionClickable(!singleProfile);
    }

    public void setCompactMode(boolean compact) {
        compactMode = compact;
        // Turning compact mode off does not bring the title back; the next setProfileExpanded call
        // does.
        if (compact) {
            profileTitleView.setVisibility(GONE);
        }
    }

    public void setCorporateTitle(@Nullable String title, boolean visible) {
        profileTitleView.setText(title);
        profileTitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPaymentMethodVisible(boolean visible) {
        paymentMethodView.setVisibility(visible ? VISIBLE : GONE);
        // The divider needs both a visible payment method and more than one persona.
        dividerView.setVisibility(visible && !singlePersona ? VISIBLE : GONE);
    }

    public void updateLayout() {
        setProfileExpanded(expanded);
        setEditCCArrowVisibility(expanded ? VISIBLE : GONE);
        requestLayout();
    }
}
