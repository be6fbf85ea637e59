/*
 * Collects an IBAN and an account holder name for a bank transfer payment. Both fields share one
 * text watcher that, after every edit, tells the registered listener whether both fields are
 * non-empty. getPaymentMethodInfo packs the current raw text of both fields into a PaymentOptions.
 */
package via.rider.components.paymentinputs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.EditTextWatcher;
import via.rider.components.TextWatcherKt;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.model.payments.PaymentOptions;

public class BankTransferView extends RelativeLayout {

    private CustomEditText ibanInput;
    private CustomEditText nameInput;
    private ActionCallback<Boolean> bankInfoFilledListener;
    /**
     * Shared by both inputs. The before and on hooks only forward to TextWatcherKt, and the check
     * runs after the edit is applied, so it sees the final text.
     */
    private EditTextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            notifyBankInfoFilled();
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

    public BankTransferView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    /**
     * Does nothing if no listener is set. Otherwise it passes true only when both fields hold at
     * least one character; for example, a filled IBAN with an empty name gives false. Whitespace
     * counts as content.
     */
    private void notifyBankInfoFilled() {
        if (bankInfoFilledListener != null) {
            boolean bankInfoFilled = !TextUtils.isEmpty(ibanInput.getText().toString()) && !TextUtils.isEmpty(nameInput.getText().toString());
            bankInfoFilledListener.call(bankInfoFilled);
        }
    }

    public String getIban() {
        return ibanInput.getText().toString();
    }

    public String getName() {
        return nameInput.getText().toString();
    }

    /**
     * Both values are read at call time and are not trimmed.
     */
    public PaymentOptions getPaymentMethodInfo() {
        PaymentOptions paymentOptions = new PaymentOptions(getIban(), getName());
        return paymentOptions;
    }

    public void setBankInfoFilledListener(ActionCallback<Boolean> bankInfoFilledListener) {
        this.bankInfoFilledListener = bankInfoFilledListener;
    }

    /**
     * Padding goes on the top and bottom only, using the same dimension for both.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.bank_transfer_custom_view, this);

        ibanInput = findViewById(R.id.iban);
        nameInput = findViewById(R.id.name);

        ibanInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);

        setBackgroundResource(R.color.white);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.add_payment_method_default_padding);
        setPadding(0, verticalPadding, 0, verticalPadding);
    }

    public void requestIbanFocus() {
        ibanInput.requestFocus();
    }

    /**
     * Setting the name fires the shared watcher, so any registered listener is notified right
     * away. Returns this view for chaining.
     */
    public View setName(String name) {
        nameInput.setText(name);
        return this;
    }
}
