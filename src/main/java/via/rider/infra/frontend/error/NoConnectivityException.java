/*
 * An APIError whose message is the localized no-connection text read from the given Context.
 */
package via.rider.infra.frontend.error;

import android.content.Context;

import via.rider.infra.R;

public class NoConnectivityException extends APIError {

    public NoConnectivityException(Context context) {
        super(context.getString(R.string.no_connection_error));
    }
}
