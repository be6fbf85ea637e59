package via.rider.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * This {@link EditTextWatcher} is only to make empty methods by default in implementation of {@link
 * TextWatcher}
 */

public interface EditTextWatcher extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable s) {
    }
}
