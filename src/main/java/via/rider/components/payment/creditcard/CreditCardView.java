/*
 * A composite form view that inflates four CreditEntryEditText fields and mirrors their text into
 * a CreditCardData. It registers itself on each field as both the text-change listener and the
 * delegate. On every edit, onAfterTextChanged passes the raw text to the matching CreditCardData
 * setter and writes the formatted value back into the field. It then restores the cursor,
 * refreshes length limits and the brand icon, shakes complete but invalid input, and notifies the
 * CardInfoFilledListener. Focus moves forward when a field becomes complete or valid, and moves
 * back when backspace is pressed in an empty field. The zip field takes part only while its
 * container is VISIBLE, which setZipCodeVisible controls.
 */
package via.rider.components.payment.creditcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.braintreepayments.cardform.utils.CardType;

import io.card.payment.CreditCard;

import java.util.Arrays;
import java.util.List;

import pickup.carts.R;

import via.rider.callbacks.basic.BasicCallback;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.payment.card.CardExpiry;

public class CreditCardView extends LinearLayout implements CreditEntryDelegate, CreditEntryEditText.AfterTextChangeListener {

    /**
     * The owner's hooks: onCardUpdated runs at the end of every processed edit, and onInvalidInput
     * runs whenever shakeField runs.
     */
    public interface CardInfoFilledListener {

        void onCardUpdated(CreditCardData creditCard);

        void onInvalidInput();
    }

    private CreditCardData creditCard;
    private CardInfoFilledListener cardFilledListener;
    private List<CreditEntryEditText> fields;
    /**
     * Set by setCardConfig; here only its zip flag is read, to show or hide the zip field.
     */
    private PaymentMethodConfig cardConfig;
    private CreditEntryEditText cardNumberField;
    private CreditEntryEditText expirationField;
    private CreditEntryEditText cvvField;
    private CreditEntryEditText zipField;
    private View cardNumberLabel;
    private View expirationLabel;
    private View cvvLabel;
    private View zipLabel;
    private LinearLayout zipContainer;

    /**
     * creditCard is created before init so it exists before any field callback can read it.
     */
    public CreditCardView(Context context) {
        super(context);
        creditCard = new CreditCardData();
        init(context, null, 0, 0);
    }

    /**
     * Returning true consumes Enter and Done, so these actions get no default handling. It is
     * attached to number, expiry and CVV; the CVV and zip listeners can be replaced through
     * setOnEditListenerToCvv and setOnEditListenerToZip.
     */
    TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            return true;
        }
        return false;
    };

    private void init(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        inflate(context, R.layout.custom_credit_card_entry, this);
        cardNumberField = findViewById(R.id.custom_card_number_tv);
        expirationField = findViewById(R.id.custom_exp_date_tv);
        cvvField = findViewById(R.id.custom_security_tv);
        cardNumberLabel = findViewById(R.id.tvLabelCreditCardNumber);
        expirationLabel = findViewById(R.id.tvLabelExpirationDate);
        cvvLabel = findViewById(R.id.tvLabelCVV);
        zipLabel = findViewById(R.id.tvLabelZipCode);
        zipField = findViewById(R.id.custom_zip_tv);
        zipContainer = findViewById(R.id.llCcZipCodeContainer);

        cardNumberField.setAfterTextChangeListener(this);
        expirationField.setAfterTextChangeListener(this);
        cvvField.setAfterTextChangeListener(this);
        zipField.setAfterTextChangeListener(this);
        // Zip is capped at 8 characters here; number and CVV limits are set later from the card
        // type in onCardTypeChanged.
        zipField.setMaxLength(8);

        updateCardNumberHint();
        expirationField.setHint(R.string.credit_card_expire);
        cvvField.setHint(R.string.credit_card_cvv);
        zipField.setHint(R.string.zip_code);

        // This list must exist before attachDelegates, hasFocus or setOnFocusChangeListener run,
        // since all three loop over it.
        fields = Arrays.asList(
                cardNumberField,
                expirationField,
                cvvField,
                zipField
        );
        attachDelegates();
        cardNumberField.setOnEditorActionListener(editorActionListener);
        expirationField.setOnEditorActionListener(editorActionListener);
        cvvField.setOnEditorActionListener(editorActionListener);

        // The zip field gets no focus listener, so its label is refreshed only when another
        // field's focus changes.
        cardNumberField.setOnFocusChangeListener((v, hasFocus) -> updateLabelVisibility());
        expirationField.setOnFocusChangeListener((v, hasFocus) -> updateLabelVisibility());
        cvvField.setOnFocusChangeListener((v, hasFocus) -> updateLabelVisibility());
    }

    private void attachDelegates() {
        for (CreditEntryEditText field : fields) {
            field.setDelegate(this);
        }
    }

    private void updateLabelVisibility() {
        // A label shows while its field has text or focus; INVISIBLE keeps its layout space, so
        // fields don't shift.
        cardNumberLabel.setVisibility(cardNumberField.getText().length() > 0 || cardNumberField.hasFocus() ? VISIBLE : INVISIBLE);
        expirationLabel.setVisibility(expirationField.getText().length() > 0 || expirationField.hasFocus() ? VISIBLE : INVISIBLE);
        cvvLabel.setVisibility(cvvField.getText().length() > 0 || cvvField.hasFocus() ? VISIBLE : INVISIBLE);
        zipLabel.setVisibility(zipField.getText().length() > 0 || zipField.hasFocus() ? VISIBLE : INVISIBLE);
    }

    public void focusFirstIncomplete() {
        // Checks number, then expiry, then CVV (only when required), and focuses the first one
        // that is empty or invalid; the zip is not checked here.
        if (TextUtils.isEmpty(cardNumberField.getText()) || !creditCard.getCardNumber().isValid()) {
            onFieldEmptied(cardNumberField);
        } else if (TextUtils.isEmpty(expirationField.getText()) || !creditCard.getExpiry().isValid()) {
            onFieldEmptied(expirationField);
        } else if (creditCard.requiresCvv() && (TextUtils.isEmpty(cvvField.getText()) || !creditCard.getCvv().isValid())) {
            onFieldEmptied(cvvField);
        }
    }

    public void updateCardNumberHint() {
        cardNumberField.setHint("");
        if (AccessibilityUtils.isVoiceOverEnabled()) {
            cardNumberField.setHint(R.string.credit_card_number);
        } else {
            cardNumberField.setHint(R.string.card_number_hint);
        }
    }

    public CardInfoFilledListener getCardInfoFilledListener() {
        return cardFilledListener;
    }

    public CreditCardData getCreditCard() {
        return creditCard;
    }

    /**
     * The commuter-benefit icon takes precedence over the brand, and MAESTRO reuses the Mastercard
     * icon.
     */
    public int getImage() {
        if (creditCard.isCommuterBenefit()) {
            return R.drawable.ic_card_cb_dark;
        }
        switch (creditCard.getCardType()) {
            case AMEX:
                return R.drawable.ic_card_amex_dark;
            case DISCOVER:
                return R.drawable.ic_card_discover_dark;
            case MASTERCARD:
                return R.drawable.ic_card_master_dark;
            case MAESTRO:
                return R.drawable.ic_card_master_dark;
            case VISA:
                return R.drawable.ic_card_visa_dark;
            case JCB:
                return R.drawable.ic_card_jcb_dark;
            default:
                return R.drawable.ic_card_default_dark;
        }
    }

    /**
     * Reports focus when any child field holds it, instead of checking only this container.
     */
    @Override
    public boolean hasFocus() {
        for (CreditEntryEditText field : fields) {
            if (field.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    public void setCardFilledListener(CardInfoFilledListener mCardFilledListener) {
        this.cardFilledListener = mCardFilledListener;
    }

    public void setCommuterBenefitBins(List<String> bins) {
        creditCard.setCommuterBenefitBins(bins);
    }

    public void setOnEditListenerToCvv(TextView.OnEditorActionListener listener) {
        cvvField.setOnEditorActionListener(listener);
    }

    public void setOnEditListenerToZip(TextView.OnEditorActionListener listener) {
        zipField.setOnEditorActionListener(listener);
    }

    /**
     * Sets the listener on every field, which replaces the label-updating focus listeners that
     * init installed.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        for (CreditEntryEditText field : fields) {
            field.setOnFocusChangeListener(listener);
        }
    }

    public void setScanCardClickListener(@NonNull BasicCallback basicCallback) {
        cardNumberField.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which
                // onCardTypeChanged sets to the scan icon. Any touch from the field's right edge
                // minus that icon's width onward is consumed, but only ACTION_UP runs the
                // callback, so one tap fires it once.
                final int DRAWABLE_RIGHT = 2;
                if (event.getRawX() >= (cardNumberField.getRight() - cardNumberField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        basicCallback.onDone();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setScannedCardResults(CreditCard scannedCard) {
        if (scannedCard != null) {
            if (!TextUtils.isEmpty(scannedCard.cardNumber)) {
                cardNumberField.setText(scannedCard.cardNumber);
            }
            if (scannedCard.isExpiryValid()) {
                // For example, month 7 and year 2027 become "7/27". setText triggers
                // onAfterTextChanged, which reformats the text and updates creditCard.
                expirationField.setText(scannedCard.expiryMonth + "/" + (scannedCard.expiryYear - 2000));
            }
            if (!TextUtils.isEmpty(scannedCard.cvv)) {
                cvvField.setText(scannedCard.cvv);
            }
            // A scanned postal code is used only when the zip field is shown.
            if (zipContainer.getVisibility() == VISIBLE && !TextUtils.isEmpty(scannedCard.postalCode)) {
                zipField.setText(scannedCard.postalCode);
            }
        }
    }

    public void setZipCodeVisible(boolean visible) {
        creditCard.setZipVisible(visible);
        // The container's visibility is the flag that the edit and focus code later check to
        // decide whether the zip counts.
        zipContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public CreditCardView setCardConfig(@Nullable PaymentMethodConfig config) {
        this.cardConfig = config;
        setZipCodeVisible(config.isZipRequired());
        return this;
    }

    /**
     * Runs once the number is complete. If the expiry is empty or invalid it goes there. With the
     * zip shown, a MAESTRO card goes straight to the zip; otherwise an invalid CVV comes first,
     * then an invalid zip. Without the zip, it goes to the CVV only when a CVV is required and it
     * is empty or invalid.
     */
    public void focusAfterExpiry() {
        if (TextUtils.isEmpty(expirationField.getText()) || !creditCard.getExpiry().isValid()) {
            onFieldEmptied(expirationField);
        } else if (zipContainer.getVisibility() == VISIBLE) {
            if (creditCard.getCardType().equals(CardType.MAESTRO)) {
                onFieldEmptied(zipField);
            } else if (!creditCard.getCvv().isValid()) {
                onFieldEmptied(cvvField);
            } else if (!creditCard.getZip().isValid()) {
                onFieldEmptied(zipField);
            }
        } else if (creditCard.requiresCvv() && (TextUtils.isEmpty(cvvField.getText()) || !creditCard.getCvv().isValid())) {
            onFieldEmptied(cvvField);
        }
    }

    public void focusCardNumber() {
        if (cardNumberField.isEnabled()) {
            onFieldEmptied(cardNumberField);
        }
    }

    public void focusCvv() {
        if (creditCard.requiresCvv()) {
            onFieldEmptied(cvvField);
        }
    }

    public void onCardTypeChanged(CardType cardType) {
        // Both limits come from the current data, so they follow the brand as soon as the number
        // reveals it.
        cardNumberField.setMaxLength(creditCard.getCardNumber().getMaxLength());
        cvvField.setMaxLength(creditCard.getCardType().getSecurityCodeLength());
        // The left icon shows the brand from getImage; the right scan icon is the touch target
        // used by setScanCardClickListener.
        cardNumberField.setCompoundDrawablesWithIntrinsicBounds(getImage(), 0, R.drawable.scan_card_bg, 0);
    }

    /**
     * Called with false once the CVV becomes valid, which moves focus to the zip if it is shown;
     * with true it does nothing.
     */
    public void onZipRequiredChanged(boolean required) {
        if (!required && (zipContainer.getVisibility() == VISIBLE)) {
            onFieldEmptied(zipField);
        }
    }

    @Override
    public void onDeleteOnEmpty(CreditEntryEditText field) {
        if (field.isSameField(expirationField)) {
            onFieldEmptied(cardNumberField);
        } else if (field.isSameField(cvvField)) {
            onFieldEmptied(expirationField);
        } else if (zipContainer.getVisibility() == VISIBLE && field.isSameField(zipField)) {
            onFieldEmptied(cvvField);
        }
    }

    @Override
    public void onFieldEmptied(CreditEntryEditText field) {
        // Touch focus is turned on only for the requestFocus call and then off again, so fields
        // don't take focus directly from touch; taps go through CreditEntryEditText.onClick, which
        // does the same.
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        field.setFocusableInTouchMode(false);
        if (field.isSameField(cvvField)) {
            // The CVV limit is refreshed on focus because the card type may have changed since it
            // was last set.
            cvvField.setMaxLength(creditCard.getCardType().getSecurityCodeLength());
        }
    }

    @Override
    public void onAfterTextChanged(CreditEntryEditText caller, Editable s, boolean deleting) {
        // Set by whichever branch matches the caller; it supplies the text written back below.
        FormattedField formatted = null;
        if (caller.isSameField(cardNumberField)) {
            formatted = creditCard.setCardNumber(s.toString());
            if (formatted.isComplete()) {
                focusAfterExpiry();
            }
        } else if (caller.isSameField(expirationField)) {
            CardExpiry expiry = creditCard.setExpiry(s.toString(), deleting);
            formatted = expiry;
            if (formatted.isValid()) {
                // A valid expiry moves on to the CVV, but only if the card requires one.
                focusCvv();
            } else if (formatted.getFormattedValue().length() < expiry.toString().length()) {
                shakeField((EditText)caller);
            }
        } else if (caller.isSameField(cvvField)) {
            formatted = creditCard.setCvv(s.toString());
            if (formatted.isValid()) {
                onZipRequiredChanged(false);
            }
        } else if ((zipContainer.getVisibility() == VISIBLE) && caller.isSameField(zipField)) {
            formatted = creditCard.setZip(s.toString());
            if (formatted.isValid()) {
                focusFirstIncomplete();
            }
        }
        if (s.length() > 0) {
            // Restores the cursor after reformatting. It takes the character before the cursor
            // and, after the text is replaced, puts the cursor just after the first copy of that
            // character at or past the old index. For example, in "4111 1" with the cursor at 6,
            // the character is '1' at index 5, so the selection is set back to 6.
            int selectionStart = caller.getSelectionStart() > 0 ? caller.getSelectionStart() - 1 : 0;
            char padding = s.charAt(selectionStart); //character before the cursor, used to restore the cursor after reformatting
            String newString = formatted.getFormattedValue();
            // Clearing and appending to the Editable fires afterTextChanged again;
            // CreditEntryEditText's updating flag stops that from re-entering this method.
            s.clear();
            s.append(newString);
            boolean paddingAtEnd = newString.endsWith("/");
            boolean deletingPadding = formatted.toString().length() < newString.length() && paddingAtEnd;
            if (!deletingPadding) { //unless a trailing "/" was added, move the cursor right after that character
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == padding && i >= selectionStart) {
                        caller.setSelection(i + 1);
                        break;
                    }
                }
            }
        }
        // Runs after every edit, not only when the type changes, so limits and icon always match
        // the current number.
        onCardTypeChanged(creditCard.getCardType());
        // Only complete input is shaken, so a partial entry is never flagged while the user is
        // still typing.
        if (formatted != null && formatted.isComplete()) {
            if (!formatted.isValid()) {
                shakeField((EditText)caller);
            }
        }
        if (cardFilledListener != null) {
            cardFilledListener.onCardUpdated(creditCard);
        }
    }

    /**
     * Notifies the listener, plays the shake animation and turns the text red, then restores the
     * normal color after 1000 ms using a Handler on the calling thread's looper.
     */
    public void shakeField(final EditText field) {
        if (cardFilledListener != null) {
            cardFilledListener.onInvalidInput();
        }
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.cc_shake);
        field.startAnimation(shake);
        field.setTextColor(Color.RED);

        Handler handler = new Handler();
        Runnable runnable = () -> {
            Context context = getContext();
            field.setTextColor(ContextCompat.getColor(context, R.color.profile_info_text_color));
        };
        handler.postDelayed(runnable, 1000);
    }
}
