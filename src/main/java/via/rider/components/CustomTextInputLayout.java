/*
 * A TextInputLayout that forces a minimum width and height, read from a styled dimension, onto
 * every ImageView directly inside its first child. It reapplies this after a child is added, after
 * each measure and after the password toggle is changed.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import via.rider.StyleableIds;
import via.rider.infra.logging.ViaLogger;

public class CustomTextInputLayout extends TextInputLayout {
    private static final ViaLogger logger = ViaLogger.getLogger(CustomTextInputLayout.class);

    /**
     * Zero, also the fallback when the attribute is absent, sets a minimum of 0 and so imposes no
     * size.
     */
    private int iconSize = 0;

    public CustomTextInputLayout(Context context) {
        this(context, null);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableIds.CustomTextInputLayout);
            iconSize = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // If the superclass adds children while constructing, this runs before readAttributes with
        // iconSize still 0; later passes through onMeasure apply the real value.
        updateIconSizes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the superclass has measured, so a changed minimum takes effect on a later
        // layout pass.
        updateIconSizes();
    }

    @Override
    public void setPasswordVisibilityToggleEnabled(boolean enable) {
        super.setPasswordVisibilityToggleEnabled(enable);
        updateIconSizes();
    }

    private void updateIconSizes() {
        try {
            if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
                ViewGroup box = (ViewGroup) getChildAt(0);
                // Only direct children of the first child are visited; ImageViews nested deeper
                // are not resized.
                for (int i = 0, count = box.getChildCount(); count > 0 && i < count; i++) {
                    if (box.getChildAt(i) instanceof ImageView) {
                        box.getChildAt(i).setMinimumHeight(iconSize);
                        box.getChildAt(i).setMinimumWidth(iconSize);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so they do not propagate out of measuring or
            // addView.
            logger.error("Unable to update input layout.", e);
        }
    }
}
