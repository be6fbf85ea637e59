/*
 * Shows a voucher code field with an optional link for buying vouchers. Every text change pushes
 * the full current code to an optional listener, while setPaymentMethodInfo decides whether the
 * purchase link shows and what it says. The link's click handler reads the stored config when
 * clicked, not when registered, so setPaymentMethodInfo and setVoucherLinkClickListener can be
 * called in either order. All constructors chain to the four-argument one, which inflates the
 * layout.
 */
package via.rider.components.paymentinputs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.EditTextWatcher;
import via.rider.components.SingleClickListener;
import via.rider.components.TextWatcherKt;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.infra.interfaces.ActionCallback;

public class VoucherInputView extends LinearLayout {

    private CustomEditText voucherInput;
    private CustomTextView purchaseLinkView;
    /**
     * Optional; when null, text changes are not reported.
     */
    @Nullable
    private ActionCallback<String> voucherCodeChangeListener;

    private PaymentMethodConfig paymentMethodInfo;

    public VoucherInputView(Context context) {
        this(context, null);
    }

    public PaymentMethodConfig getPaymentMethodInfo() {
        return paymentMethodInfo;
    }

    public String getVoucherCode() {
        return voucherInput.getText().toString();
    }

    public void setCodeChangeListener(@Nullable ActionCallback<String> codeChangeListener) {
        voucherCodeChangeListener = codeChangeListener;
    }

    public void setOnEditorActionListener(@Nullable TextView.OnEditorActionListener onEditorActionListener) {
        voucherInput.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Setting the code fires the text watcher, so the change listener receives the new code too.
     */
    public void setVoucherCode(String code) {
        voucherInput.setText(code);
    }

    /**
     * Replaces any earlier click listener on the link. With no config stored, the callback gets an
     * empty string instead of a link, and a null callback makes the click do nothing.
     */
    public void setVoucherLinkClickListener(@Nullable ActionCallback<String> openInDialogListener) {
        purchaseLinkView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (openInDialogListener != null)
                    openInDialogListener.call(paymentMethodInfo != null ? paymentMethodInfo.getPurchaseLink() : "");
            }
        });
    }

    public VoucherInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor requires API level 21 or later.
     */
    public VoucherInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Sets vertical orientation and full-width, wrap-height layout params on itself, overriding
     * any layout params set before.
     */
    private void initViews() {
        inflate(getContext(), R.layout.voucher_input_code_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voucherInput = findViewById(R.id.etVoucherInput);
        ImageView ivScissors = findViewById(R.id.ivVoucherScissors);
        purchaseLinkView = findViewById(R.id.tvGoToVoucherPurchase);

        voucherInput.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (voucherCodeChangeListener != null)
                    voucherCodeChangeListener.call(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextWatcherKt.afterTextChanged(this, editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherKt.beforeTextChanged(this, s, start, count, after);
            }
        });
    }

    public void requestVoucherFocus() {
        voucherInput.requestFocus();
    }

    /**
     * The link shows only when a config exists and both the link URL and the link text are
     * non-empty; for example, a link with empty text stays hidden, and passing null hides it.
     * Returns this view for chaining.
     */
    public VoucherInputView setPaymentMethodInfo(@Nullable PaymentMethodConfig paymentMethodInfo) {
        this.paymentMethodInfo = paymentMethodInfo;
        if (paymentMethodInfo != null && !TextUtils.isEmpty(paymentMethodInfo.getPurchaseLink()) && !TextUtils.isEmpty(paymentMethodInfo.getPurchaseLinkText())) {
            purchaseLinkView.setText(paymentMethodInfo.getPurchaseLinkText());
            purchaseLinkView.setVisibility(VISIBLE);
        } else {
            purchaseLinkView.setVisibility(GONE);
        }
       if (paymentMethodInfo != null && !TextUtils.isEmpty(paymentMethodInfo.getPromoCodeFieldPlaceholder())) {
       }
        return this;
    }
}
