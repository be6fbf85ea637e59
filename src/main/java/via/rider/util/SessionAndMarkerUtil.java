/*
 * Holds two unrelated helpers: signing a user out locally and turning drawable resources into map
 * marker icons. Sign-out drops the ride counter, credentials, ride, account response, tipping
 * opt-out and ride details repositories, clears the application settings, then starts HomeActivity
 * in a fresh task and finishes the current activity. Marker icons are made by drawing the drawable
 * at its intrinsic size into an ARGB_8888 bitmap and wrapping it as a BitmapDescriptor.
 */
package via.rider.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.HomeActivity;
import via.rider.infra.utils.ActivityUtil;
import via.rider.repository.AccountResponseRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideCounterRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.TippingOptOutRepository;

public final class SessionAndMarkerUtil extends ActivityUtil {

    /**
     * Drop user locally & go back to start screen
     *
     * @param activity any activity
     */
    static void clearSessionAndGoHome(@NonNull BaseRiderActivity2 activity, boolean isUserLogout) {
        // A finishing activity is left untouched, so a call made during teardown clears nothing
        // and navigates nowhere.
        if (!activity.isFinishing()) {
            //Repositories
            RideCounterRepository rideCounterRepository = new RideCounterRepository(activity);
            CredentialsRepository credentialsRepository = new CredentialsRepository(activity);
            RideRepository rideRepository = new RideRepository(activity);
            AccountResponseRepository accountResponseRepository = new AccountResponseRepository(activity);
            TippingOptOutRepository tippingOptOutRepository = new TippingOptOutRepository(activity);

            //Delete local data
            tippingOptOutRepository.drop();

            rideCounterRepository.drop();
            credentialsRepository.drop();
            rideRepository.drop();
            accountResponseRepository.drop();
            RideDetailsRepository rideDetailsRepository = new RideDetailsRepository(activity);
            rideDetailsRepository.drop();

            //Clear local settings
            ViaRiderApplication.getInstance().getSettings().clear();

            //Move to home screen
            Intent intent = new Intent(activity, HomeActivity.class).putExtra("is_login", isUserLogout);
            // NEW_TASK with CLEAR_TASK removes the existing activities in the task, so back
            // navigation cannot return to screens from the dropped session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivityWithSlide(intent, true);
            activity.finish();

        }
    }

    /**
     * Converts a drawable to a bitmap
     *
     * @param context:    context
     * @param drawableId: drawable id
     */
    public static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        //Setting drawable
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        //Setting bounds
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //Converting to bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Drawing uses the bounds set above, which equal the bitmap size, so the image fills the
        // bitmap exactly.
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void logout(@NonNull BaseRiderActivity2 activity) {
        // Public entry to the package-private clearSessionAndGoHome, with the flag sent in the
        // "is_login" extra set to true.
        clearSessionAndGoHome(activity, true);
    }

    /**
     * The drawable is resolved through the given context, so theme-dependent resources follow that
     * context's theme.
     */
    public static BitmapDescriptor createMarkerIcon(Context context, @DrawableRes int drawable) {
        Bitmap bitmap = drawableToBitmap(context, drawable);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
