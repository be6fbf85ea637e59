/*
 * Lets the rider type or edit a promo code, prefilled from a promo_code extra, and hands it back
 * to the calling screen as a result instead of sending it anywhere itself.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;

import pickup.carts.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.infra.utils.KeyboardUtils;

/**
 * The promo code step of sign-up: the rider enters a code, which goes back to the caller and is sent
 * with the new account.
 */
public class PromoCodeActivity extends BaseToolbarActivity {

    /**
     * Result extra key holding the trimmed code, which the caller reads after RESULT_OK.
     */
    public static final String PROMOCODE_EXTRA = "PromoCodeActivity.PROMOCODE.EXTRA";

    private CustomEditText promoCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promoCodeInput = findViewById(R.id.promoCodeEntry);
        if (getIntent().hasExtra("promo_code")) {
            promoCodeInput.setText(getIntent().getStringExtra("promo_code"));
        }
        CustomTextView doneButton = findViewById(R.id.toolbar_button);
        doneButton.setOnClickListener(v -> submitPromoCode());
    }

    private void submitPromoCode() {
        KeyboardUtils.hideKeyboard(this);
        Intent data = new Intent();
        // A null text becomes an empty string, so an OK result always carries this extra, possibly
        // empty; trimming drops spaces typed around the code.
        data.putExtra(PROMOCODE_EXTRA, promoCodeInput.getText() == null ? "" : promoCodeInput.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.promo_code_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
