package via.rider.model;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A deeplink the app was opened with; subclasses read their query parameters.
 */
public abstract class CommonDeeplink implements Parcelable {

    protected CommonDeeplink() {
    }

    public CommonDeeplink(@NonNull Uri uri) {
        parseQuery(uri);
    }

    protected abstract void parseQuery(@NonNull Uri uri);

    @Override
    public int describeContents() {
        return 0;
    }
}
