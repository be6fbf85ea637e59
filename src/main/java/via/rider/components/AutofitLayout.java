/*
 * A FrameLayout that sizes its child text to fit, using settings it reads once from XML attributes
 * in the constructor. Each child added later is wrapped in an AutofitHelper set up from those
 * stored settings. The helpers are kept in a weak map keyed by child view, so setHeightToFitValue
 * can push a new height to every helper it already created. addView casts each child to TextView,
 * so only TextViews can be added.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import via.rider.StyleableIds;

public class AutofitLayout extends FrameLayout {

    /**
     * Weak keys let a child view and its helper be garbage-collected once nothing else references
     * the view, without an explicit remove.
     */
    private WeakHashMap<View, AutofitHelper> autofitViews = new WeakHashMap<>();
    private boolean autofitEnabled;
    private int heightToFit = 0;
    private String fontFamily;
    private float maxTextSize;
    private float precision;

    public AutofitLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        int height = 0;
        String font = null;
        boolean enabled = true;
        // -1 means "not set"; addView passes maxTextSize and precision on only when they are
        // positive, so otherwise the helper keeps its own defaults.
        float maxTextSize = -1;
        float precision = -1;
        if (attrs != null) {
            // Values are read by position in the StyleableIds.AutofitTextView array, so the
            // indices below must match that array's order.
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AutofitTextView, defStyleAttr, 0);
            enabled = a.getBoolean(4, true);
            maxTextSize = a.getDimensionPixelSize(2, -1);
            precision = a.getFloat(3, -1);
            height = a.getDimensionPixelSize(1, 0);
            font = a.getString(0);
            a.recycle();
        }
        autofitEnabled = enabled;
        this.maxTextSize = maxTextSize;
        this.precision = precision;
        heightToFit = height;
        fontFamily = font;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        super.addView(child, index, params);

        // Cast before creating the helper; a non-TextView child throws ClassCastException after
        // super.addView has already attached it.
        TextView textView = (TextView) child;

        final AutofitHelper helper = AutofitHelper.create(textView);
        helper.setEnabled(autofitEnabled);
        helper.setHeightToFit(heightToFit);
        helper.setFontFamily(fontFamily);

        // Apply the optional limits only when they were set
        if (precision > 0)
            helper.setPrecision(precision);
        if (maxTextSize > 0)
            helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);

        autofitViews.put(textView, helper);
    }

    public void setHeightToFitValue(int value) {
        // The field is updated too, so children added later also get the new height, not only the
        // helpers that already exist.
        heightToFit = value;
        for (AutofitHelper helper : autofitViews.values()) {
            helper.setHeightToFit(value);
        }
        invalidate();
    }
}
