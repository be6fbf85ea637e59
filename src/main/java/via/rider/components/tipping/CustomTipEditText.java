/*
 * Reformats typed input into a decimal amount by stripping "$", "," and "." and treating the
 * remaining digits as hundredths, so typing 1, 2, 3, 4 gives 1234 / 100 = 12.34 before
 * StringUtils.formatDecimal formats it. Every constructor registers the view as its own text
 * watcher. The caret is held at the end of the text, so digits can only be appended or removed
 * from the right.
 */
package via.rider.components.tipping;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import via.rider.components.CustomEditText;
import via.rider.util.StringUtils;

public class CustomTipEditText extends CustomEditText implements TextWatcher {
    private String lastFormattedText = "";

    public CustomTipEditText(Context context) {
        super(context);
        registerWatcher();
    }

    public CustomTipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerWatcher();
    }

    public CustomTipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerWatcher();
    }

    private void registerWatcher() {
        addTextChangedListener(this);
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        Editable editable = getText();
        // A caret or selection anywhere but the end is moved back to the end; the call that moves
        // it re-enters here with start and end at the end and reaches super.
        if (editable == null || (start == editable.length() && end == editable.length())) {
            super.onSelectionChanged(start, end);
        } else {
            setSelection(editable.length(), editable.length());
        }
    }

    @Override

    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Skipping the text this view just wrote stops a second reformat of an already formatted
        // value, such as 12.34 turning into 1234 / 100 again.
        if (TextUtils.isEmpty(sequence) || sequence.toString().equals(lastFormattedText)) {
            return;
        }
        // The watcher is detached while setText runs so the write does not call onTextChanged
        // again, and it is re-attached at the end.
        removeTextChangedListener(this);
        String input = sequence.toString().replaceAll("[$,.]", "");
        double inputValue = Double.parseDouble(input);
        // Input of only zeros, such as "000", parses to 0 and clears the field rather than showing
        // a zero amount.
        if (inputValue <= 0) {
            setText("");
        } else {
            String formatted = StringUtils.formatDecimal((inputValue / 100));
            lastFormattedText = formatted;
            setText(formatted);
            setSelection(formatted.length());
        }
        addTextChangedListener(this);
    }
}
