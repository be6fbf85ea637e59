package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for ArthurHub's android-image-cropper (com.theartofdev.edmodo:android-image-cropper, not served): the crop screen, without its user interface: it cuts the largest centred area of the asked aspect ratio out of
 * the picture, writes it to the cache folder and returns its address.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        try {
            Uri cropped = crop(source, intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false),
                    intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 1));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(cropped, null)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(null, e)));
        }
        finish();
    }

    private Uri crop(Uri source, boolean fixAspectRatio, int aspectX, int aspectY) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Not a picture: " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Without a fixed ratio the whole picture comes back uncropped, where the library's screen
        // lets the user choose the area.
        if (fixAspectRatio) {
            // Cuts the wider side: a 4000×3000 picture at 1:1 gives 4000 > 3000, so width becomes
            // 3000, taken from x 500.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
