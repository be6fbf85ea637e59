/*
 * Builds a vertical list of wallet input fields from a payment method's dynamic field config and
 * reports whether the required ones are long enough. Only fields whose type is exactly "numeric"
 * or "string" get a WalletFieldView, and each accepted field is also added to shownFields, so the
 * container's children and that list stay in the same order. Every edit reruns validate, which
 * pushes its result to the listener. getPaymentMethodInfo writes the entered values back into the
 * shared config before returning it.
 */
package via.rider.components.paymentinputs;

import android.content.Context;
import android.text.Editable;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.EditTextWatcher;
import via.rider.components.TextWatcherKt;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.WalletField;
import via.rider.infra.interfaces.ActionCallback;

public class WalletInputView extends LinearLayout {

    @Nullable
    private ActionCallback<Boolean> walletFieldsChangeListener;
    private PaymentMethodConfig paymentMethodInfo;
    private LinearLayout fieldsContainer;
    /**
     * Runs parallel to fieldsContainer's children: index i in this list is the config for child i,
     * which validate relies on.
     */
    private final ArrayList<WalletField> shownFields = new ArrayList<>();
    private EditTextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            validate();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            TextWatcherKt.beforeTextChanged(this, s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TextWatcherKt.onTextChanged(this, s, start, before, count);
        }
    };

    public WalletInputView(Context context, PaymentMethodConfig paymentMethodInfo) {
        super(context);
        this.paymentMethodInfo = paymentMethodInfo;
        initView(context);
    }

    private void initView(Context context) {
        inflate(getContext(), R.layout.wallet_input_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fieldsContainer = findViewById(R.id.llWalletInputFieldsContainer);

        // With no dynamic fields the container stays empty, and validate then reports true.
        if (paymentMethodInfo.getDynamicFields() == null || paymentMethodInfo.getDynamicFields().size() <= 0) {
            return;
        }

        for (WalletField field: paymentMethodInfo.getDynamicFields()) {
            // This check is case-sensitive, so a type of "Numeric" is skipped and never shown.
            if (isValidInputType(field.getWalletFieldType())) {
                WalletFieldView walletFieldView = new WalletFieldView(context, field);
                ((CustomEditText) walletFieldView.findViewById(R.id.etWalletInput)).addTextChangedListener(textWatcher);
                fieldsContainer.addView(walletFieldView);
                shownFields.add(field);
            }
        }
    }

    /**
     * Builds one single-entry map per shown field, mapping title to typed text, in display order;
     * for example, fields "PIN" and "Phone" give [{PIN=...}, {Phone=...}].
     */
    private ArrayList<Map<String,String>> getDynamicInputFields() {
        ArrayList<Map<String,String>> inputFields = new ArrayList<>();
        int index = 0;
        while (fieldsContainer.getChildCount() - index > 0) {
            String walletFieldTitle = ((WalletFieldView)fieldsContainer.getChildAt(index)).getTitle();
            String walletFieldInput = ((WalletFieldView)fieldsContainer.getChildAt(index)).getFieldInput();

            Map<String,String> fieldInputMap = new HashMap<>();
            fieldInputMap.put(walletFieldTitle,walletFieldInput);

            inputFields.add(fieldInputMap);
            index++;
        }

        return inputFields;
    }
    /**
     * Focuses the first field's view, and does nothing when there are no fields.
     */
    public void focusFirstField() {
        if (fieldsContainer.getChildAt(0) != null) {
            fieldsContainer.getChildAt(0).requestFocus();
        }
    }

    /**
     * Mutates the config passed to the constructor, replacing its dynamic input fields with the
     * current entries on every call.
     */
    public PaymentMethodConfig getPaymentMethodInfo() {
        paymentMethodInfo.setDynamicInputFields(getDynamicInputFields());
        return paymentMethodInfo;
    }

    public void setWalletFieldsChangeListener(ActionCallback<Boolean> walletFieldsChangeListener) {
        this.walletFieldsChangeListener = walletFieldsChangeListener;
    }

    private boolean isValidInputType(String inputType) {
        switch (inputType) {
            case "numeric":
            case "string":
                return true;
            default:
                return false;
        }
    }

    /**
     * Stops at the first required field whose text is shorter than its minimum length; for
     * example, minLength 4 with "123" gives false. Optional fields, those with minimum 0, are
     * never checked. The result goes to the listener, if one is set, and is also returned.
     */
    public boolean validate() {
        boolean dynamicInputsValid = true;



        if (fieldsContainer.getChildCount() == 0 ) {
            dynamicInputsValid = true;
        } else {
            int index = 0;
            while (fieldsContainer.getChildCount() - index > 0 ) {
                if (!((WalletFieldView)fieldsContainer.getChildAt(index)).isOptional() &&
                    !isLengthValid(((WalletFieldView)fieldsContainer.getChildAt(index)).getFieldInput(), shownFields.get(index))) {
                    dynamicInputsValid = false;
                    break;
                }
                index++;
            }
        }

        if (walletFieldsChangeListener != null) {
            walletFieldsChangeListener.call(dynamicInputsValid);
        }
        return dynamicInputsValid;
    }

    private boolean isLengthValid(String inputString, WalletField walletField) {
        // Only the lower bound is checked here; the upper bound is enforced by the length filter
        // in WalletFieldView.
        return inputString.length() >= walletField.getMinLength();
    }
}
