package via.rider.components;

import android.text.Editable;

/**
 * Empty default implementations of the {@link EditTextWatcher} methods
 * {@link EditTextWatcher#beforeTextChanged(CharSequence, int, int, int)},
 * {@link EditTextWatcher#onTextChanged(CharSequence, int, int, int)} and
 * {@link EditTextWatcher#afterTextChanged(Editable)}.
 */
public final class TextWatcherKt {

    /**
     * These bodies are intentionally empty. EditTextWatcher's default methods call them, so
     * unoverridden callbacks have no effect.
     */
    public static void afterTextChanged(EditTextWatcher editTextWatcher, Editable s) {
    }

    public static void beforeTextChanged(EditTextWatcher editTextWatcher, CharSequence s, int start, int count, int after) {
    }

    public static void onTextChanged(EditTextWatcher editTextWatcher, CharSequence s, int start, int before, int count) {
    }
}
