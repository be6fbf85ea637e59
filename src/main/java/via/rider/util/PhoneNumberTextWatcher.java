/*
 * Formats typed digits as a (XXX) XXX-XXXX phone number by inserting the parenthesis, space and
 * hyphen at fixed positions and capping length at 14 characters.
 */
package via.rider.util;

import android.widget.EditText;

public class PhoneNumberTextWatcher extends EditTextWatcher {

    public PhoneNumberTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // case paren was deleted
        if (start == 5 && count == 1 && after == 0) {
            setText(s.subSequence(0, 3).toString());
            setSelection(3);
        }

        // case hyphen was deleted
        if (start == 9 && count == 1 && after == 0) {
            setText(s.subSequence(0, 8).toString());
            setSelection(8);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // case open paren was added
        if (start == 0 && count == 1 && before == 0) {
            setText("(" + s);
            setSelection(2);
        }

        // case closed paren was added
        if (start == 3 && count == 1 && before == 0) {
            setText(s + ") ");
            setSelection(6);
        }

        // case hyphen was added
        if (start == 8 && count == 1 && before == 0) {
            setText(s + "-");
            setSelection(10);
        }

        setMaxLength(14);
    }
}
