/*
 * Renders one DynamicField of a concession form section in one of two modes. The editable input
 * takes its title, hint, input type and length limit from the field. The read-only mode is a
 * name/value pair. The mode is chosen from the section's getIsEnabled flag at construction and can
 * be switched later with the two show methods. Both modes live in one inflated layout and are
 * swapped by hiding one container and showing the other. The owner reads back the typed text with
 * getFieldInput, the displayed title with getTitle, and whether the field is optional from its
 * minimum length.
 */
package via.rider.components.concession;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.frontend.form.DynamicField;
import via.rider.frontend.form.DynamicFormConfig;

/**
 * This class represents a single field in the dynamic concession form.  It encapsulates the
 * display logic for an individual field, showing either an editable input field or a read-only
 * display based on the parent section's state.  It also provides methods to get the user's
 * input and label.
 * @see DynamicConcessionButtons
 */
public class DynamicConcessionField extends FrameLayout {

    private final DynamicField field;
    private final DynamicFormConfig section;

    public DynamicConcessionField(Context context, DynamicField dynamicField,
                                  DynamicFormConfig dynamicFormConfig) {
        super(context);
        field = dynamicField;
        section = dynamicFormConfig;
        initViews();
    }

    private void initViews() {
        // With a null field nothing is inflated, and the view stays empty.
        if (field != null) {
            inflate(getContext(), R.layout.view_concession_dynamic_input_field, this);
            if (section.getIsEnabled()) {
                showReadOnlyField();
            } else {
                showEditableField();
            }
        }
    }

    public void setImeActionDone() {
        ((CustomEditText) findViewById(R.id.etDynamicField))
                .setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * A LengthFilter of getMaxLength stops input at that many characters. A minimum length above 0
     * marks the field mandatory by prefixing the mandatory sign to the title. Example: with
     * minimum length 1 and title "X", the title shows the sign followed by "X", and getTitle
     * returns that prefixed text.
     */
    public void showEditableField() {
        findViewById(R.id.showDynamicFieldContainer).setVisibility(View.GONE);
        ((CustomEditText) findViewById(R.id.etDynamicField))
                .setHint(field.getPlaceholder());
        ((CustomEditText) findViewById(R.id.etDynamicField))
                .setInputType(inputTypeFor(field.getType()));
        ((CustomEditText) findViewById(R.id.etDynamicField))
                .setFilters(new InputFilter[]{
                        new  InputFilter.LengthFilter(field.getMaxLength())
                });
        if (field.getMinLength() > 0)
            ((CustomTextView) findViewById(R.id.tvTitleDynamicField))
                    .setText(getResources().getString(R.string.concession_mandatory_sign) +
                            field.getTitle());
        else
            ((CustomTextView) findViewById(R.id.tvTitleDynamicField))
                    .setText(field.getTitle());
        // Replaces the text TalkBack reads for the input with the title, the mandatory or optional
        // word, and the placeholder, joined by commas.
        View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setText(
                        field.getTitle() + "," +
                                describeRequirement(field.getMinLength() > 0) + "," +
                                field.getPlaceholder()
                );
            }
        };
        findViewById(R.id.etDynamicField).setAccessibilityDelegate(delegate);
        // The value is prefilled only when non-empty, so an empty value leaves any earlier text in
        // the box.
        if (!TextUtils.isEmpty(field.getValue()))
            ((CustomEditText) findViewById(R.id.etDynamicField))
                    .setText(field.getValue());
        findViewById(R.id.editDynamicFieldContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Read-only mode shows the field's name, not its title. An empty or null value clears the text
     * explicitly, so an earlier value does not remain.
     */
    public void showReadOnlyField() {
        findViewById(R.id.editDynamicFieldContainer).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.tvNameDynamicField))
                .setText(field.getName());
        if (!TextUtils.isEmpty(field.getValue()))
            ((CustomTextView) findViewById(R.id.tvValueDynamicField))
                    .setText(field.getValue());
        else
            ((CustomTextView) findViewById(R.id.tvValueDynamicField))
                    .setText("");
        findViewById(R.id.showDynamicFieldContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the edit box whichever mode is shown, returning whatever was last typed or prefilled.
     */
    public String getFieldInput() {
        return ((CustomEditText) findViewById(R.id.etDynamicField))
                .getText().toString();
    }

    /**
     * Read from the view, so the result includes the mandatory prefix when one was added.
     */
    public String getTitle() {
        return ((CustomTextView) findViewById(R.id.tvTitleDynamicField))
                .getText().toString();
    }

    /**
     * Empty or null values are ignored rather than clearing the input.
     */
    public void setValue(String value) {
        if (!TextUtils.isEmpty(value))
            ((CustomEditText) findViewById(R.id.etDynamicField))
                    .setText(value);
    }

    /**
     * Matching ignores case, so "Numeric" gives the number input class. Anything else, including
     * null or empty, gives plain text.
     */
    private int inputTypeFor(String t) {
        if (TextUtils.isEmpty(t)) return InputType.TYPE_CLASS_TEXT;    // default
        switch (t.toLowerCase()) {
            case "numeric": return InputType.TYPE_CLASS_NUMBER;
            case "string":  return InputType.TYPE_CLASS_TEXT;
            default:        return InputType.TYPE_CLASS_TEXT;          // safe fallback
        }
    }

    private String describeRequirement(boolean isMandatory) {
        if (isMandatory)
            return getResources().getString(R.string.talkback_setting_mandatory_field);
        else
            return getResources().getString(R.string.talkback_setting_optional_field);
    }

    /**
     * With non-negative lengths this is the inverse of the mandatory test in showEditableField: 0
     * means optional and anything above means mandatory.
     */
    public boolean isOptional() {
        return (field.getMinLength() == 0);
    }
}
