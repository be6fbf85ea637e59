/*
 * Loads typefaces from asset paths and memoizes them in a static map keyed by path. The
 * resource-id overload reads the path from a string resource, and applyTypeface sets the result on
 * a TextView.
 */
package via.rider.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import via.rider.infra.logging.ViaLogger;

/**
 * Loads the app's fonts from their asset paths (the typeface_* strings), once each.
 */
public class TypefaceUtils {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(TypefaceUtils.class);

    /**
     * Guarded by the synchronized getTypeface, which is the only method that touches it.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface getTypeface(Context context, @StringRes int fontNameRes) {
        return getTypeface(context, context.getString(fontNameRes));
    }

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            // Null or empty names get the system default without touching the cache.
            return Typeface.DEFAULT;
        }
        Typeface typeface = CACHE.get(fontName);
        if (typeface == null) {
            try {
                // createFromAsset throws a RuntimeException when the asset is missing or can't be
                // read.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName);
            } catch (RuntimeException e) {
                LOGGER.error("Font not found: " + fontName, e);
                // A failed font is not cached, so each later call retries the load and logs the
                // error again.
                return Typeface.DEFAULT;
            }
            CACHE.put(fontName, typeface);
        }
        return typeface;
    }

    public static void applyTypeface(Context context, String fontName, TextView view) {
        view.setTypeface(getTypeface(context, fontName));
    }
}
