/*
 * A selectable tip option cell: it inflates its own layout, then exposes setters that push sizes,
 * texts, colors and visibility into the inflated children. Whether it is selected lives in the
 * clickable area's selected state, while the expanded flag, custom tip flag, custom tip amount and
 * position are plain fields that only the owner sets and reads. setSize writes into this view's
 * own layout params, so the view must already have layout params when it is called.
 */
package via.rider.components.tipping;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;

import pickup.carts.R;

import via.rider.components.CustomTextView;

/**
 * A single item the {@link TippingOptionsScroller} presents
 */
public class TippingOptionItemView extends RelativeLayout {

    private CustomTextView mainTextView;
    private CustomTextView secondaryTextView;
    private ProgressBar progressBar;
    private LinearLayout contentContainer;
    private Space leftSpace;
    private Space rightSpace;
    private RelativeLayout clickableArea;

    private boolean isExpanded = false;
    private boolean isCustomTipFlag = false;
    private String customTipText;
    private Integer customTipValue;
    /**
     * Integer.MIN_VALUE marks a view that has not been given a position; setPosition replaces it
     * with a real index.
     */
    private int position = Integer.MIN_VALUE;

    public TippingOptionItemView(@NonNull final Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    /**
     * Inflating into this view attaches the layout's children, so the lookups below, and every
     * setter in the class, depend on this having run first.
     */
    private void initViews(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        inflate(getContext(), R.layout.tipping_option_item, this);

        this.contentContainer = findViewById(R.id.llTippingOptionItem);
        this.leftSpace = findViewById(R.id.tippingLeftSpace);
        this.rightSpace = findViewById(R.id.tippingRightSpace);
        this.clickableArea = findViewById(R.id.rlTippingClickableArea);
        this.mainTextView = findViewById(R.id.tvTippingOptionMainText);
        this.secondaryTextView = findViewById(R.id.tvTippingOptionSecondatyText);
        this.progressBar = findViewById(R.id.pbTippingOptionProgress);
    }

    /**
     * Selection is the clickable area's selected state rather than a field, so it changes only
     * through setOptionSelected or other code that selects that child.
     */
    public boolean isOptionSelected() {
        return clickableArea.isSelected();
    }

    public boolean isViewExpanded() {
        return isExpanded;
    }

    public Integer getCustomTipValue() {
        return customTipValue;
    }

    /**
     * Spacer widths are read from layout params, so they return the last value set through
     * setLeftSpaceWidth or setRightSpaceWidth, or the layout's own width, not a measured width.
     */
    public int getLeftSpace() {
        return leftSpace.getLayoutParams().width;
    }

    public int getPosition() {
        return position;
    }

    public int getRightSpace() {
        return rightSpace.getLayoutParams().width;
    }

    public String getSecondaryText() {
        return secondaryTextView.getText().toString();
    }

    /**
     * setSize gives the clickable area the same width and height, so its width stands for the
     * option's size.
     */
    public int getSize() {
        return clickableArea.getLayoutParams().width;
    }

    public void setIsCustomTip(boolean isCustomTipFlag) {
        this.isCustomTipFlag = isCustomTipFlag;
    }

    /**
     * Changing the params alone does not re-lay the spacer out; requestLayout applies the new
     * width.
     */
    public void setLeftSpaceWidth(int spaceWidth) {
        leftSpace.getLayoutParams().width = spaceWidth;
        leftSpace.requestLayout();
    }

    public void setMainText(@NonNull String text) {
        mainTextView.setText(text);
    }

    public void setMainTextColor(@NonNull ColorStateList textColor) {
        mainTextView.setTextColor(textColor);
    }

    public void setOptionBackground(@DrawableRes int backgroundResId) {
        clickableArea.setBackgroundResource(backgroundResId);
    }

    public void setOptionSelected(boolean optionSelected) {
        clickableArea.setSelected(optionSelected);
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setRightSpaceWidth(int spaceWidth) {
        rightSpace.getLayoutParams().width = spaceWidth;
        rightSpace.requestLayout();
    }

    public void setSecondaryText(@NonNull String text) {
        secondaryTextView.setText(text);
    }

    public void setSecondaryTextColor(@NonNull ColorStateList textColor) {
        secondaryTextView.setTextColor(textColor);
    }

    public void setSecondaryTippingVisibility(int visibility) {
        secondaryTextView.setVisibility(visibility);
    }

    /**
     * The same value goes to this view's height, the content container's height, both spacers'
     * heights and both sides of the clickable area, and each changed view then requests layout so
     * the new size takes effect together.
     */
    public void setSize(int optionSize) {
        getLayoutParams().height = optionSize;
        this.contentContainer.getLayoutParams().height = optionSize;
        this.clickableArea.getLayoutParams().width = optionSize;
        this.clickableArea.getLayoutParams().height = optionSize;
        this.leftSpace.getLayoutParams().height = optionSize;
        this.rightSpace.getLayoutParams().height = optionSize;

        this.contentContainer.requestLayout();
        this.clickableArea.requestLayout();
        this.leftSpace.requestLayout();
        this.rightSpace.requestLayout();

        requestLayout();
    }

    /**
     * Only stores the flag for the owner to read back; nothing in this view changes layout on it.
     */
    public void setViewExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isCustomTip(){
        return isCustomTipFlag;
    }

    /**
     * The stored value is divided by 100 for display, so 250 is formatted as 2.5 alongside
     * customTipText; a null value is formatted as 0 while the field itself stays null.
     */
    public void setCustomTip(Integer customTipValue, final String customTipText){
        this.customTipValue = customTipValue;
        this.customTipText = customTipText;
        setSecondaryText(getResources().getString(R.string.custom_tip_value_format, customTipText,
                    customTipValue != null ? customTipValue / 100.0 : 0));
    }
}
