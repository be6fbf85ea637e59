/*
 * CodeCharacterView is one character slot of a verification code: it inflates a layout holding an
 * edit field and an underline, and reports edits to a CodeCharacterListener that moves focus
 * between slots by position. Typing one character asks for the next slot, while emptying the field
 * or pressing delete asks for the previous one. Text longer than one character keeps only the
 * first character and forwards the rest to the next slot through setCharacterAt, so a pasted code
 * spreads across the slots one character at a time. The underline slides in when the field gains
 * focus and slides out when an empty field loses it. The listener must be set before the field
 * gains focus while holding text, because onFocusChange calls it without a null check.
 */
package via.rider.components.verification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.EditTextWatcher;
import via.rider.components.TextWatcherKt;
import via.rider.infra.logging.ViaLogger;

/**
 * The CodeCharacterView renders like an EditText. This view holds the {@link VerificationCodeEditText}.
 */
public class CodeCharacterView extends LinearLayout implements EditTextWatcher, View.OnFocusChangeListener {
    private static final ViaLogger logger = ViaLogger.getLogger(CodeCharacterView.class);

    private VerificationCodeEditText editText;
    private View progressUnderline;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Stays 0 until setPosition is called, and the text watcher callbacks use this field to pick
     * the neighbouring slots.
     */
    private int position = 0;
    private CodeCharacterListener listener;

    public CodeCharacterView(Context context, int position) {
        this(context, null, position);
    }

    public CodeCharacterView(Context context, @Nullable AttributeSet attrs, int position) {
        this(context, attrs, 0, position);
    }

    public CodeCharacterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int position) {
        this(context, attrs, defStyleAttr, 0, position);
    }

    public CodeCharacterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int position) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.input_code_element, this);
        progressUnderline = findViewById(R.id.codeProgressUnderline);
        editText = findViewById(R.id.tvCodeCharacter);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        // The tag and the key listener use the constructor argument rather than the field, so a
        // later setPosition does not change them.
        editText.setTag(String.valueOf("autoEtCodeChar_" + position));
        // On the delete key's ACTION_DOWN the previous slot is focused; returning false lets the
        // field still process the key. For example, delete in slot 2 requests slot 1, and delete
        // in slot 0 requests slot -1, which InputCodeView ignores.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (listener != null) {
                    listener.requestFocusAt(position - 1, false);
                }
            }
            return false;
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        logger.debug("SMSVerification: afterTextChanged: " + s.toString());
        // Exactly one character moves focus to position + 1, and empty text moves it to position -
        // 1. Longer text moves nothing here. The full code is reported through onCodeChanged in
        // every case, but only when a listener is set.
        if (listener != null) {
            if (s.length() > 0) {
                if (s.length() == 1) {
                    listener.requestFocusAt(position + 1, true);
                }
            } else {
                listener.requestFocusAt(position - 1, false);
            }

            listener.onCodeChanged(s.toString());
        }
    }

    /**
     * Return the character that this view represents
     *
     * @return the character in this view
     */
    public String getCharacter() {
        return editText.getText().toString();
    }

    /**
     * Set this view's character
     *
     * @param character the character to be represented by this view
     */
    public void setCharacter(String character) {
        editText.setText(character);
    }

    /**
     * Set this view's text
     *
     * @param text the text to be shown by this view
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Get the position of this view
     *
     * @return the position of this view
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Set the position of this view
     *
     * @param position position of the view
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set the listener that will be notified with events about this view
     *
     * @param listener listener to notify
     */
    public void setCodeListener(CodeCharacterListener listener) {
        this.listener = listener;
    }


    /**
     * Slides the view from x = 0 to x = -width over 100 ms and sets it GONE when the slide ends. A
     * view that is already hidden is left alone, so repeated calls do not restart the slide.
     */
    private void animateOut(final View view, int width) {
        if (view.getVisibility() == VISIBLE) {
            hideAnimator = ObjectAnimator.ofFloat(view, "x", 0, -width).setDuration(100);
            hideAnimator.setInterpolator(new LinearInterpolator());
            hideAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            logger.debug("SMSVerification: onAnimationStart()");
                            view.setVisibility(GONE);
                        }
                    }
            );
            hideAnimator.start();
        }
    }

    /**
     * The view becomes visible as soon as the slide starts and then moves from x = -width back to
     * 0. Nothing happens if the view is already visible.
     */
    private void animateIn(final View view, int width) {
        if (view.getVisibility() != VISIBLE) {
            showAnimator = ObjectAnimator.ofFloat(view, "x", -width, 0).setDuration(100);
            showAnimator.setInterpolator(new LinearInterpolator());
            showAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            logger.debug("SMSVerification: onAnimationStart()");
                            view.setVisibility(VISIBLE);
                        }
                    }

            );
            showAnimator.start();
        }
    }

    /**
     * Focus the input element in this CodeCharacterView
     *
     * @param showProgressBarAnimation currently ignored; the input is focused either way
     */
    public void focusInput(boolean showProgressBarAnimation) {
        // The flag is not used; focusing the field triggers onFocusChange, which shows the
        // underline.
        editText.requestFocus();
    }

    /**
     * Clear the character and reset the animations
     *
     * @param hideProgressBar if true hide the underline bar, otherwise leave the progress bar visible
     */
    public void reset(boolean hideProgressBar) {
        // The watcher is detached while clearing so that reset neither moves focus nor reports a
        // code change. It is reattached afterwards.
        editText.removeTextChangedListener(this);
        setCharacter("");
        showAnimator = null;
        progressUnderline.setVisibility(hideProgressBar ? View.GONE : View.VISIBLE);
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        TextWatcherKt.beforeTextChanged(this, charSequence, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        logger.debug("SMSVerification: onTextChanged: " + charSequence);
        // With the watcher detached, writing the first character back does not re-enter this
        // method. For example, "123" in slot 0 keeps "1" and calls setCharacterAt(1, "23"). Slot 1
        // then keeps "2" and forwards "3" to slot 2.
        if (charSequence.length() > 1) {
            editText.removeTextChangedListener(this);
            editText.requestFocus();
            if (charSequence.toString().length() > 0) {
                editText.setText(charSequence.toString().substring(0, 1));

            }
            editText.addTextChangedListener(this);
            if (listener != null) {
                if (charSequence.length() > 0) {
                    listener.setCharacterAt(position + 1, charSequence.toString().substring(1));
                }
            }
        } else if (charSequence.length() == 0 && !editText.hasFocus()) {
            // Text cleared while the field lacks focus hides the underline. 350 is the slide
            // distance used before the view has been laid out and its width is still 0.
            animateOut(progressUnderline, getWidth() == 0 ? 350 : getWidth());
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The description is written into the label view instead of being stored on this view.
        TextView labelView = findViewById(R.id.tvCodeCharacterLabel);
        if (labelView != null) {
            labelView.setText(contentDescription);
        }
    }

    /**
     * Set whether the character in this view is numeric or alphabetical
     *
     * @param isNumeric true if the character is numeric, otherwise false
     */
    public void setIsNumeric(boolean isNumeric) {
        if (isNumeric) {
            // Numeric mode also sets the decimal and signed flags.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int rightOffset = 350;
        // Gaining focus clears any existing character so that typing replaces it. Because the
        // watcher is detached for this clear, the listener is notified by hand. An empty field is
        // cleared without notifying the listener.
        if (hasFocus) {
            animateIn(progressUnderline, getWidth() != 0 ? getWidth() : rightOffset);
            if(editText.length() > 0) {
                editText.removeTextChangedListener(this);
                editText.getText().clear();
                listener.onCodeChanged(editText.getText().toString());
                editText.addTextChangedListener(this);
            } else {
                editText.getText().clear();
            }
        } else {
            // Losing focus hides the underline only when the slot is still empty, so a filled slot
            // keeps its underline.
            if(editText.length() == 0) {
                animateOut(progressUnderline, getWidth() != 0 ? getWidth() : rightOffset);
            }
        }
    }

    /**
     * Listen for events from the CodeCharacterView that is completing a verification code
     */
    public interface CodeCharacterListener {
        /**
         * Receives this slot's text, although InputCodeView ignores the argument and rebuilds the
         * whole code from every slot.
         */
        void onCodeChanged(String character);

        /**
         * Called with the text left over after this slot keeps its first character. The receiver
         * writes that text into the slot at the given position.
         */
        void setCharacterAt(int position, String character);

        /**
         * May be called with -1 or with one past the last slot, so the implementation must ignore
         * positions that do not exist.
         */
        void requestFocusAt(int position, boolean showProgressAnimation);
    }
}
