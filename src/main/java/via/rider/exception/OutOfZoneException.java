/*
 * A throwable whose message is the localized out-of-zone pickup error, read from the given
 * resources.
 */
package via.rider.exception;

import android.content.res.Resources;

import pickup.carts.R;

public class OutOfZoneException extends Throwable {
    public OutOfZoneException(Resources res) {
        super(res.getString(R.string.error_pickup_out_of_zone));
    }
}
