/*
 * Reports whether Google Play services can be used on the device: true only for
 * ConnectionResult.SUCCESS, so any other status yields false.
 */
package via.rider.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class GooglePlayServicesUtils {

    public static boolean isGooglePlayServicesAvailable2(@NonNull final Context context) {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
