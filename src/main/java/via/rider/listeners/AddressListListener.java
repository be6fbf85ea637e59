/*
 * Receives the result of an address lookup; the list may be null.
 */
package via.rider.listeners;

import android.location.Address;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface AddressListListener {
    void onAddressesFound(@Nullable ArrayList<Address> addresses);
}
