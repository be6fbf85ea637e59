package via.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import pickup.carts.R;

import via.rider.components.paymentinputs.VoucherInputView;

class AddPaymentMethodActivity$6 extends Intent {
    final AddPaymentMethodActivity activity;
    final String url;
    final VoucherInputView paymentMethod;

    AddPaymentMethodActivity$6(AddPaymentMethodActivity addPaymentMethodActivity, Context context, Class cls, String str, VoucherInputView voucherInputView) {
        super(context, cls);
        this.activity = addPaymentMethodActivity;
        this.url = str;
        this.paymentMethod = voucherInputView;
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", this.url);
        String string = this.paymentMethod.getPaymentMethodInfo() != null && !TextUtils.isEmpty(this.paymentMethod.getPaymentMethodInfo().getPurchaseLinkText()) ? this.paymentMethod.getPaymentMethodInfo().getPurchaseLinkText() : this.activity.getString(R.string.app_name);
        putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", string);
    }
}
