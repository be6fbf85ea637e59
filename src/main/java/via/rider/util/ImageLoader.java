package via.rider.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import c.b.a.e_2;
import c.b.a.p.i.c_2;
import c.b.a.p.j.k_2;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public class ImageLoader {

  public static void loadImage(String imageUrl, ImageView view, ImageLoadCallback callback) {

    c.b.a.b_2<String> imageRequest = e_2.c(ViaRiderApplication.o())
        .a(imageUrl);
    imageRequest.a_13(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
    imageRequest.a_10(R.anim.viapass_logo_slide_anim);

    imageRequest.a(new k_2<ImageView, c.b.a.l.j.e.b_2>(view) {
      @Override
      public void a(c.b.a.l.j.e.b_2 resource,
          c_2 glideAnimation) {
        if (callback != null) {
          callback.onLoaded(resource);
        }
      }

      @Override
      public void a(Exception e, Drawable errorDrawable) {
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
