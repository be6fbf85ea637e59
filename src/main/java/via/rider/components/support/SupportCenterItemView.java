/*
 * A support center list row with an icon, a text label, an optional top divider and an optional
 * top placeholder. When it is inflated from XML it reads these from styled attributes and applies
 * them through the same public setters that code can call later. Click listeners go to the inner
 * container rather than to this view, and a separate setter stores an automation tag on the view.
 */
package via.rider.components.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.StyleableIds;
import via.rider.infra.logging.ViaLogger;

public class SupportCenterItemView extends LinearLayout {

    private View container;
    private View topDivider;
    private CustomTextView textView;
    private ImageView iconView;
    @SuppressWarnings("unused")
    private static final ViaLogger LOGGER = ViaLogger.getLogger(SupportCenterItemView.class);
    private View topPlaceholder;

    public SupportCenterItemView(Context context) {
        this(context, null);
    }

    public SupportCenterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportCenterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SupportCenterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        inflate(context, R.layout.support_center_list_item, this);
        container = findViewById(R.id.llSupportItemContainer);
        topPlaceholder = findViewById(R.id.supportItemTopPlaceholder);
        topDivider = findViewById(R.id.supportItemTopDivider);
        textView = findViewById(R.id.tvSupportItemText);
        iconView = findViewById(R.id.ivSupportItemIcon);
        // attrs is null when the view is built in code, and then the inflated layout's defaults
        // stay as they are.
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.SupportCenterListItem);
            try {
                // styleable indexes: 0 icon, 1 top divider, 2 top placeholder, 3 text
                String text = array.getString(3);
                int icon = array.getResourceId(0, 0);
                // Missing or empty text and an icon id of 0 leave the layout's own text and image
                // unchanged.
                if(!TextUtils.isEmpty(text)) {
                    setSupportItemText(text);
                }
                if(icon != 0) {
                    setSupportItemIcon(icon);
                }
                // Unlike text and icon, divider and placeholder are always applied once attrs
                // exist, so leaving them out of XML hides both.
                boolean topDividerVisible = array.getBoolean(1, false);
                setTopDividerVisible(topDividerVisible);

                boolean topPlaceholderVisible = array.getBoolean(2, false);
                setTopPlaceHolderVisible(topPlaceholderVisible);
            } finally {
                // Recycling in finally returns the TypedArray even if one of the setters throws.
                array.recycle();
            }
        }
    }

    public void setTopPlaceHolderVisible(boolean topPlaceholderVisible) {
        topPlaceholder.setVisibility(topPlaceholderVisible ? VISIBLE : GONE);
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSupportItemText(@NonNull String text) {
        textView.setText(text);
    }

    public void setSupportItemIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Stored as this view's ordinary tag, so it replaces any other tag set through setTag.
     */
    public void setTagForAutomation(String tag) {
        this.setTag(tag);
    }

    /**
     * The listener is set on the container, so this view's own hasOnClickListeners stays false and
     * only taps inside the container register.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        container.setOnClickListener(l);
    }
}
