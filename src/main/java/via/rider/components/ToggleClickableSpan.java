/*
 * Styles a clickable text span with one text and background color pair when selected and another
 * when not, always without underline. The colors are resolved once from the application context at
 * construction.
 */
package via.rider.components;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public abstract class ToggleClickableSpan extends ClickableSpan {

    private final int normalColor;
    private final int selectedColor;
    private final int normalBgColor;
    private final int selectedBgColor;

    private boolean selected;

    public ToggleClickableSpan(@ColorRes int normal,
                               @ColorRes int selected,
                               @ColorRes int selectedBg) {
        this.normalColor = ContextCompat.getColor(ViaRiderApplication.getInstance(), normal);
        this.selectedColor = ContextCompat.getColor(ViaRiderApplication.getInstance(), selected);
        this.selectedBgColor = ContextCompat.getColor(ViaRiderApplication.getInstance(), selectedBg);
        // The unselected background is always transparent; the constructor takes no color for it.
        this.normalBgColor = ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.transparent);
    }

    /**
     * Only sets the flag; the new colors show when the text is next redrawn and updateDrawState
     * reads it.
     */
    public void setSelected(boolean aSelected) {
        selected = aSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(selected ? selectedColor : normalColor);
        ds.bgColor = selected ? selectedBgColor : normalBgColor;
        ds.setUnderlineText(false);
    }

}
