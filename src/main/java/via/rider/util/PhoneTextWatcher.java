package via.rider.util;

import android.widget.EditText;

public class PhoneTextWatcher extends EditTextWatcher {

  public PhoneTextWatcher(EditText editText) {
    super(editText);
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    // A dash is added only when one character is typed at that position. Example: typing "052"
    // gives "052-" with the cursor at 4 and max length 11. Without a leading zero, the limit is
    // 10.
    if (getText().toString().startsWith("0")) {
      if (start == 2 && lengthAfter == 1 && lengthBefore == 0) {
        // leading zero: add a dash after the third digit
        setText(text + "-");
        setSelection(4);
        setMaxLength(11);
      }
    } else {
      if (start == 1 && lengthAfter == 1 && lengthBefore == 0) {
        // add a dash after the second digit
        setText(text + "-");
        setSelection(3);
        setMaxLength(10);
      }
    }
  }
}
