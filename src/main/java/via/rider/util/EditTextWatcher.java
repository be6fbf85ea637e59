/*
 * Provides an abstract text watcher bound to one EditText, leaving onTextChanged to subclasses and
 * giving them helpers that act on that field. Each helper checks the field for null first and then
 * does nothing or returns an empty string, so a watcher built with a null EditText still runs.
 */
package via.rider.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class EditTextWatcher implements TextWatcher
{
    private EditText editText;

    public EditTextWatcher(EditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // May be applied in subclass
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // May be applied in subclass
    }

    protected void setText(String textToBeSet)
    {
        if (editText != null)
        {
            // Calling this from inside a watcher callback changes the text again, which fires the
            // watcher callbacks once more.
            editText.setText(textToBeSet);
        }
    }

    protected void setSelection(int selectionIndex)
    {
        if (editText != null)
        {
            editText.setSelection(selectionIndex);
        }
    }

    protected String getText()
    {
        if (editText != null)
        {
            return editText.getText().toString();
        }
        else
        {
            return "";
        }
    }

    protected void setMaxLength(int maxLength)
    {
        if (editText != null)
        {
            // Replaces every filter already set on the field with this single length filter.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);

            editText.setFilters(filterArray);
        }
    }
}
