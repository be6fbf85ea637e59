/*
 * View contract for an address entry field that a search screen drives. The screen reads the typed
 * text, sets, formats and shows text per location type, and attaches a suggestions adapter, a text
 * watcher and a back-key callback. It also toggles selection, enabled state and progress
 * visibility, runs animations and sends accessibility events.
 */
package via.rider.listeners;

import android.animation.AnimatorListenerAdapter;
import android.text.TextWatcher;
import android.view.View;

import via.rider.activities.BaseAddressSearchActivity;
import via.rider.adapters.SuggestionsAdapter;
import via.rider.model.LocationType;

public interface AddressInputView {

    String getAddressInput();

    View getAddressView();

    void animateAddress(LocationType address, AnimatorListenerAdapter listener);

    void setAddressText(LocationType address, String text);

    void setAddressSelected(boolean selected, LocationType address);

    void setAddressSuggestionsAdapter(SuggestionsAdapter adapter);

    void setKeyBackListener(BaseAddressSearchActivity.ResultCallback callback);

    void setAddressEnabled(boolean enabled);

    void sendAddressAccessibilityEvent(int eventType);

    void setSearchAddressProgressVisibility(int visibility);

    void setTextChangeListener(TextWatcher listener);

    String formatAddress(LocationType address);

    void showAddress(LocationType address);
}
