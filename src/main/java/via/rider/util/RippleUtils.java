/*
 * Builds drawables and bitmaps from resources for touch feedback and tinted icons.
 * getRippleDrawable layers a ripple of the pressed color over a solid background color.
 * getSelectableBackground resolves the theme's selectableItemBackground attribute to a drawable
 * resource id. getTintedBitmap renders a drawable resource, tinted when a color is given, into a
 * new bitmap at its intrinsic size.
 */
package via.rider.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import pickup.carts.R;

public class RippleUtils {

    public static Drawable getRippleDrawable(Context context, @ColorRes int pressedColor, @ColorRes int backColor){
        ColorStateList pressedColorStateList = ContextCompat.getColorStateList(context,pressedColor);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, backColor));
        // With a null mask, the ripple is clipped to the ColorDrawable content layer.
        RippleDrawable drawable = new RippleDrawable(pressedColorStateList, colorDrawable,  null);
        return drawable;
    }

    @DrawableRes
    public static int getSelectableBackground(Context context) {
        TypedValue outValue = new TypedValue();
        // Theme references are followed; resourceId stays 0 if the theme does not resolve the
        // attribute.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    public static Bitmap getTintedBitmap(@DrawableRes int drawableResId, @ColorInt Integer drawableResourceColor, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawableResourceColor != null) {
            // mutate keeps the tint from affecting other uses of the same drawable resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, drawableResourceColor);
        }
        Canvas canvas = new Canvas();
        // Needs a drawable with positive intrinsic width and height, since createBitmap rejects
        // zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
