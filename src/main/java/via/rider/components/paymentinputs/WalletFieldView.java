/*
 * Renders one configurable wallet input: a title plus a text field whose hint, input type and
 * maximum length come from the WalletField config. The getters look the views up again through
 * findViewById on each call instead of keeping references.
 */
package via.rider.components.paymentinputs;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.FrameLayout;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.frontend.payment2.WalletField;

public class WalletFieldView extends FrameLayout {
    private final WalletField fieldConfig;


    public WalletFieldView(Context context, WalletField fieldConfig) {
        super(context);
        this.fieldConfig = fieldConfig;
        bindField();
    }

    /**
     * Matches without regard to case, so "Numeric" and "NUMERIC" both give a number keyboard; any
     * other type falls back to plain text.
     */
    private int toInputType(String inputTypeString) {
        switch (inputTypeString.toLowerCase()) {
            case "numeric":
                return InputType.TYPE_CLASS_NUMBER;
            case "string":
                return InputType.TYPE_CLASS_TEXT;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    private void bindField() {
        if (fieldConfig != null) {
            // The length filter caps both typing and pasting at getMaxLength characters, and the
            // hint, type, filter and title all come from the same config.
            inflate(getContext(), R.layout.view_wallet_field, this);
            ((CustomEditText) findViewById(R.id.etWalletInput)).setHint(fieldConfig.getWalletFieldPlaceholder());
            ((CustomEditText) findViewById(R.id.etWalletInput)).setInputType(toInputType(fieldConfig.getWalletFieldType()));
            ((CustomEditText) findViewById(R.id.etWalletInput)).setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldConfig.getMaxLength())});
            ((CustomTextView) findViewById(R.id.walletFieldTitle)).setText(fieldConfig.getWalletFieldTitle());
        }
    }

    public String getFieldInput()
    {
        return ((CustomEditText) findViewById(R.id.etWalletInput)).getText().toString();
    }

    public String getTitle()
    {
        return ((CustomTextView) findViewById(R.id.walletFieldTitle)).getText().toString();
    }

    /**
     * A minimum length of 0 means an empty entry is acceptable, so WalletInputView's validate
     * skips this field.
     */
    public boolean isOptional() {
        return fieldConfig.getMinLength() == 0;
    }
}
