/*
 * Loads a GIF resource through the application's resources, moves it to the given frame and sets
 * it as an ImageView's background; a load failure only prints the stack trace and leaves the
 * background unchanged.
 */
package via.rider.util;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import via.rider.ViaRiderApplication;

public final class GifViewHelper {

    public static void setGifBackground(@NonNull ImageView imageView, int drawableId, int frameNumber) {
        try {
            GifDrawable gifDrawable = new GifDrawable(ViaRiderApplication.getInstance().getResources(), drawableId);
            gifDrawable.seekToFrame(frameNumber);
            imageView.setBackground(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
