/*
 * Loads an image URL into an ImageView with Glide, using the disk cache and a slide animation, and
 * reports success or failure to an optional callback.
 */
package via.rider.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public class ImageLoader {

  public static void loadImage(String imageUrl, ImageView view, ImageLoadCallback callback) {

    // The request is bound to the application context rather than the view's, so it is not tied to
    // an activity lifecycle.
    com.bumptech.glide.DrawableTypeRequest<String> imageRequest = Glide.with(ViaRiderApplication.getInstance())
        .load(imageUrl);
    imageRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    imageRequest.animate(R.anim.viapass_logo_slide_anim);

    // This ViewTarget does not put the drawable on the view itself; showing it is left to the
    // callback's onLoaded.
    imageRequest.into(new ViewTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(view) {
      @Override
      public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
          GlideAnimation glideAnimation) {
        // A null callback is allowed; the load still runs and its result is dropped.
        if (callback != null) {
          callback.onLoaded(resource);
        }
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (callback != null) {
          callback.onError(e);
        }
      }
    });
  }

  public interface ImageLoadCallback {

    void onLoaded(Drawable drawable);

    void onError(Exception e);
  }
}
