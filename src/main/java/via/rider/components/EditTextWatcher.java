package via.rider.components;

import android.text.TextWatcher;

/**
 * This {@link EditTextWatcher} is only to make empty methods by default in implementation of {@link
 * TextWatcher}
 */

public interface EditTextWatcher extends TextWatcher {

}
