/*
 * Builds image-related intents and reads image data: a camera capture into a FileProvider URI, a
 * square crop through the CropImage library, a gallery pick, a bitmap snapshot of a View, and path
 * and MIME lookups for a URI. None of these methods starts an intent itself. Each passes it to the
 * caller's IntentLauncher with a fixed request code (11 for capture, 203 for crop, 10 for pick),
 * and a null launcher means nothing is launched. launchCamera returns the capture URI so the
 * caller can keep it and later hand it to startCrop.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public class PhotoUtils {

    /**
     * Only when external storage is mounted is a new capture file created and the passed uri
     * replaced; otherwise the incoming uri comes back unchanged and no intent is built. The result
     * is null if creating the file fails.
     */
    public static Uri launchCamera(Activity activity, Uri uri, IntentLauncher launcher) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            uri = getCaptureUri(activity);

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The grant flags let the camera app read and write the FileProvider URI passed as
            // EXTRA_OUTPUT.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            if (launcher != null) {
                launcher.launch(captureIntent, 11);
            }
        }
        return uri;
    }

    /**
     * The file prefix is the photo_name format applied to the current time in milliseconds.
     * createTempFile adds a unique part and the .jpg suffix, so two calls in the same millisecond
     * still get different files in the app's internal files directory.
     */
    private static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = String.format(context.getString(R.string.photo_name), System.currentTimeMillis());
        String imageFileName = timeStamp;

        File storageDir = ViaRiderApplication.getInstance().getFilesDir();
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Returns a content URI under the pickup.carts.fileprovider authority, which must match a
     * provider declared for the app. If the file cannot be created, it prints the stack trace and
     * returns null.
     */
    public static Uri getCaptureUri(Context context) {
        File photo;
        try {
            photo = createImageFile(context);
            photo.mkdirs();
            return FileProvider.getUriForFile(context, "pickup.carts.fileprovider", photo);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null source does nothing; otherwise the crop is locked to a 1:1 aspect ratio.
     */
    public static void startCrop(Activity activity, Uri srcUri, IntentLauncher launcher) {
        if (srcUri == null) {
            return;
        }

        CropImage.ActivityBuilder builder = CropImage.activity(srcUri);
        builder.setFixAspectRatio(true);
        builder.setAspectRatio(1, 1);

        Intent intent = builder.getIntent(activity);
        if (launcher != null) {
            launcher.launch(intent, 203);
        }
    }

    public static void pickImage(Activity activity, IntentLauncher launcher) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (launcher != null) {
            launcher.launch(pickIntent, 10);
        }
    }

    /**
     * Returns null when the view produces no drawing cache, for example a view with zero width or
     * height. The cache bitmap is copied with createBitmap before the cache is destroyed, because
     * the cached bitmap is released by destroyDrawingCache.
     */
    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //it will help to save the view as a bitmap
        view.buildDrawingCache();
        if (view.getDrawingCache() == null) {
            return null;
        } else {
            Bitmap createdViewBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            return createdViewBitmap;
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI. When there is no cursor, no first row or a
     * column index not above 0, the URI's own path is used instead. The cursor is closed in both
     * branches.
     */
    public static String getFilePath(Context context, Uri fileUri) {
        String filePath = null;

        if (null != fileUri) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(fileUri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex > 0) {
                    filePath = cursor.getString(columnIndex);
                } else {
                    filePath = fileUri.getPath();
                }
            } else {
                filePath = fileUri.getPath();
            }
            if (cursor != null) {
                cursor.close();
            }

            // Any non-video result is then replaced by the decoded full URI string, so only video
            // paths keep the resolved file path. Example: a path ending in .jpg maps to image/jpeg
            // and becomes the decoded content URI string, while one ending in .mp4 maps to a video
            // type and is kept.
            if (!TextUtils.isEmpty(filePath)) {
                String mimeType = getMimeType(filePath);
                // video paths are returned as they are
                if (mimeType == null || !mimeType.contains("video")) {
                    filePath = Uri.decode(fileUri.toString());
                }
            }
        }

        return filePath;
    }

    /**
     * MimeTypeMap takes the extension from the end of the string; an unknown or missing extension
     * gives a null type.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        MimeTypeMap.getSingleton();
        return mimeType;
    }

    /**
     * Lets the caller decide how to start an intent for a result, and tells it which request code
     * to use.
     */
    public interface IntentLauncher {
        void launch(Intent intent, int activityRequestCode);
    }
}
