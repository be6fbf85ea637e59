/*
 * Blurs a bitmap with the RenderScript blur intrinsic, writing the result into a mutable copy so
 * the input bitmap is left untouched; any failure falls back to returning the original image.
 */
package via.rider.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import via.rider.infra.logging.ViaLogger;

/**
 * Helper class for blurring bitmaps
 */
public class BitmapBlurHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(BitmapBlurHelper.class);

    /**
     * The blur radius is blurMultiplier passed straight to setRadius, so a value outside the range
     * the intrinsic accepts throws and lands in the catch block. Any exception is logged and the
     * original image is returned instead of the copy.
     */
    public static Bitmap blur(Context context, Bitmap image, int blurMultiplier) {
        long startTime = SystemClock.elapsedRealtime();
        RenderScript renderScript = null;
        try {
            Bitmap outputBitmap = image.copy(image.getConfig(), true);

            renderScript = RenderScript.create(context);
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());

            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setRadius(blurMultiplier);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            // Allocations and the script are released here on success; the RenderScript context
            // itself is destroyed in finally on both paths.
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            logger.debug("Blur time " + (SystemClock.elapsedRealtime() - startTime));
            return outputBitmap;

        } catch (Exception e) {
            logger.error("Exception " + e.toString());
        } finally {
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
        return image;
    }
}
