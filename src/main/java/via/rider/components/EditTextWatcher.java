package via.rider.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * This {@link EditTextWatcher} is only to make empty methods by default in implementation of {@link
 * TextWatcher}
 */

public interface EditTextWatcher extends TextWatcher {

    /**
     * Each default forwards to TextWatcherKt, whose methods do nothing, so implementers override
     * only the callbacks they need.
     */
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherKt.beforeTextChanged(this, s, start, count, after);
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherKt.onTextChanged(this, s, start, before, count);
    }

    /**
     * afterTextChanged is likewise a no-op unless overridden.
     */
    @Override
    default void afterTextChanged(Editable s) {
        TextWatcherKt.afterTextChanged(this, s);
    }
}
