/*
 * Holds a directions query built from one map coordinate, a flag and a key. The parent receives
 * null where other requests pass client details, and no Jackson names are declared, so the values
 * are read through the getters.
 */
package via.rider.frontend.request2;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

@SuppressWarnings("unused")
public class DirectionsRequest2 extends BaseRequest2 {

    private String mPath;
    private boolean mInterpolate;
    private String mKey;


    public DirectionsRequest2(@NonNull LatLng latLng, @NonNull boolean interpolate, @NonNull String key) {
        super(null);
        // Joins latitude and longitude with a comma and no space, so latitude 40.7 and longitude
        // -74.0 give "40.7,-74.0".
        mPath = latLng.latitude + "," + latLng.longitude;
        mInterpolate = true;
        mKey = key;
    }



    public boolean getInterpolate() {
        return mInterpolate;
    }

    public String getKey() {
        return mKey;
    }

    public String getPath() {
        return mPath;
    }


}
