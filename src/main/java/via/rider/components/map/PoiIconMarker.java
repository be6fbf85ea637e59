package via.rider.components.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * A point of interest marker: its icon layers, each tinted with a colour of the point; a layer set later is drawn
 * behind the ones set before it.
 */
public class PoiIconMarker extends MapMarkerIcon {

    public PoiIconMarker(Context context) {
        super(context);
    }

    public void setTintedDrawable(@DrawableRes int drawableRes, @Nullable String color) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable == null) {
            return;
        }
        if (!TextUtils.isEmpty(color)) {
            try {
                drawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(drawable, Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // not a colour: the layer keeps its own
            }
        }
        ImageView layer = new ImageView(getContext());
        layer.setImageDrawable(drawable);
        addView(layer, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDrawableWithColor(@DrawableRes int drawableRes, @Nullable String color) {
        setTintedDrawable(drawableRes, color);
    }
}
