package via.rider.components.verification;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import via.rider.components.CustomEditText;

/**
 * A custom implementation of {@link android.widget.EditText} that prevents pasting, selecting text, longpressing to show options or
 * otherwise restricting the user from being able to select part of the text.
 */
public class VerificationCodeEditText extends CustomEditText {

    /**
     * @param context context to provide to the super call of EditText
     */
    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    /**
     * @param context context to provide to the super call of EditText
     * @param attrs attributes to provide to the super call of EditText
     */
    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context     context to provide to the super call of EditText
     * @param attrs       attributes to provide to the super call of EditText
     * @param defStyleAttr style attribute reference to provide to the super call of EditText
     */
    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    /**
     * Configure the custom EditText object to have a custom selection action handler that returns false when creating action mode
     * and does nothing for other events. Also disable long click and text selection on the EditText.
     *
     * @param context context
     */
    private void configure(Context context) {
        // Together with the long-click block, this keeps selection handles and the long-press menu
        // from appearing.
        setTextIsSelectable(false);
        setLongClickable(false);

        setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the cut, copy and paste action mode from being created.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            // Any cursor move or selection that is not at the very end is forced back to the end.
            // This blocks partial selection and insertion before an existing character. The
            // setSelection call re-enters this method with matching values, and that call reaches
            // super.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Set the length of the code that the EditText can accept
     *
     * @param len length that the EditText should allow
     */
    public void setCodeLength(int len) {
        // This replaces any filters already set with one LengthFilter. Input beyond len characters
        // is cut off when it is entered.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }
}
