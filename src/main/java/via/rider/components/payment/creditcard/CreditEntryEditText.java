/*
 * A digit-only text field that reports edits and backspaces to the card form. Its TextWatcher
 * passes each afterTextChanged to an AfterTextChangeListener with a flag telling whether the text
 * got shorter. The updating flag stops the listener's own rewrites of the text from calling it
 * again. A wrapped InputConnection turns soft-keyboard deletes into DEL key events, so a backspace
 * in an already empty field reaches delegate.onDeleteOnEmpty. Removing the last character reports
 * onFieldEmptied instead.
 */
package via.rider.components.payment.creditcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import via.rider.components.CustomEditText;

public class CreditEntryEditText extends CustomEditText implements TextWatcher, View.OnClickListener {

    /**
     * Rejects the whole inserted chunk if any character is not a digit, '/' or space; returning
     * null keeps the input unchanged. For example, pasting "12a" inserts nothing.
     */
    private static final InputFilter digitFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            String str = String.valueOf(source.charAt(i));
            String allowedDigits = "0123456789/ ";
            if (!allowedDigits.contains(str)) {
                return "";
            }
        }
        return null;
    };

    public interface AfterTextChangeListener {
        void onAfterTextChanged(CreditEntryEditText editText, Editable s, boolean deleting);
    }

    protected CreditEntryDelegate delegate;
    private AfterTextChangeListener afterTextChangeListener;

    private Context context;
    private boolean updating;
    /**
     * The text after the last processed change, compared with the new text to work out the
     * deleting flag.
     */
    private String lastText2;

    public CreditEntryEditText(Context context) {
        this(context, null);
    }

    public CreditEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, which the other two constructors chain to. It
     * installs only the digit filter; setMaxLength later replaces this array.
     */
    public void init(@NonNull Context context) {
        this.context = context;
        setFilters(new InputFilter[]{digitFilter});
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setRawInputType(2);
        addTextChangedListener(this);
        setOnClickListener(this);
    }

    public CreditEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;
        // Every connection the keyboard gets is wrapped, so its deletes go through
        // DeleteKeyInputConnection.
        return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    public void onEmptyBackspace() {
        String str = getText().toString();
        if (str.length() == 0 && delegate != null) {
            delegate.onDeleteOnEmpty(this);
        }
    }

    @SuppressLint("InlinedApi")
    private class DeleteKeyInputConnection extends InputConnectionWrapper {
        public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            long now = SystemClock.uptimeMillis();
            sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
            sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION));
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the down event is checked, so one backspace reports once. The check runs before
            // super applies the key, so the text is still empty only if the field was already
            // empty.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                onEmptyBackspace();
            }
            return super.sendKeyEvent(event);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matches a single character removed from index 0 that leaves the field empty, which means
        // the last character was deleted.
        if (start == 0 && before == 1 && s.length() == 0 && delegate != null) {
            delegate.onFieldEmptied(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips callbacks caused by the listener's own rewrite of the text.
        if (!updating) {
            if (afterTextChangeListener != null) {
                updating = true;
                // deleting is true when the previous text was non-empty and longer, for example
                // "12/" becoming "12".
                afterTextChangeListener.onAfterTextChanged(this, s, !TextUtils.isEmpty(lastText2) && lastText2.length() > s.length());
                int selection = getSelectionStart();
                // If the character before the cursor is a space, the cursor steps back before it.
                // For example, in "4111 " with the cursor at 5, the cursor moves to 4.
                if (selection > 0) {
                    char padding = s.charAt(selection - 1); //keep the cursor before a space
                    if (padding == ' ') {
                        setSelection(selection - 1);
                    }
                }
                updating = false;
                // Updated only when a listener is set, since the whole block is skipped otherwise.
                lastText2 = s.toString();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Touch focus is on only long enough to take focus and show the keyboard, which matches
        // CreditCardView.onFieldEmptied.
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        setFocusableInTouchMode(false);
    }

    public void setAfterTextChangeListener(AfterTextChangeListener afterTextChangeListener) {
        this.afterTextChangeListener = afterTextChangeListener;
    }

    public void setDelegate(CreditEntryDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(filters);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter but keeps the digit filter ahead of the length cap.
        setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(maxLength)});
    }

    public boolean isSameField(CreditEntryEditText other) {
        // && binds tighter than ||. Fields match if they are the same object, or if both content
        // descriptions are non-null and either both are empty or they are equal.
        return super.equals(other) || getContentDescription() != null && other != null
                && other.getContentDescription() != null && (TextUtils.isEmpty(getContentDescription())
                && TextUtils.isEmpty(other.getContentDescription()) || getContentDescription().equals(other.getContentDescription()));
    }
}
