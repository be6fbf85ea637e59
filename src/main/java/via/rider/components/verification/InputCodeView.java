package via.rider.components.verification;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.DateUtils2;

/**
 * The InputCodeView is a horizontal view of the {@link CodeCharacterView} used for entering a verification code.
 * The InputCodeView is responsible for the operation of the verification code and notifies the
 * {@link CodeEnteredListener} whenever the code changes.
 */
public class InputCodeView extends LinearLayout implements CodeCharacterView.CodeCharacterListener {
    private static final ViaLogger logger = ViaLogger.getLogger(InputCodeView.class);

    private int codeLength = 4;
    private boolean numeric = true;

    private CodeEnteredListener codeEnteredListener;

    /**
     * Interface for use as an event listener for the parent of the InputCodeView
     */
    public interface CodeEnteredListener {
        void onCodeEntered(String code, boolean isComplete);
    }

    /**
     * Create a new instance programmatically.
     *
     * @param context context
     */
    public InputCodeView(Context context) {
        this(context, null);
    }

    /**
     * Create a new instance with the given attributes.
     *
     * @param context   context
     * @param attrs     attributes
     */
    public InputCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.InputCodeView);
            // Attribute index 0 is read as the code length. If it is absent, the default of 4 is
            // kept.
            codeLength = a.getResourceId(0, codeLength);
            logger.debug("SMSVerification: code length = " + codeLength);
            a.recycle();
        }

        buildViews(context);
    }

    /**
     * Set the length of the verification code. This also sets the number of views that will need to be filled to make
     * a complete code.
     *
     * @param length length
     */
    public void setCodeLength(int length) {
        // This always asks for numeric boxes, so calling it on an alphabetical view also switches
        // it back to numeric.
        rebuildWithLength(length, true);
    }

    /**
     * Rebuild the view with a new number of characters and optionally to different types of characters
     * @param newLength length this view should contain
     * @param isNumeric if true the characters that this view will contain are numeric, otherwise alphabetical
     */
    public void rebuildWithLength(int newLength, boolean isNumeric) {
        // Only a change in length or type causes a rebuild. A rebuild discards every box,
        // including any characters already entered.
        if (newLength != this.codeLength || isNumeric != this.numeric) {
            this.codeLength = newLength;
            this.numeric = isNumeric;
            removeAllViews();
            buildViews(getContext());
        }
    }

    /**
     * Clear all code views
     */
    public void clearCode2() {
        clearCodeViews(false);
    }

    /**
     * Clear all code views
     *
     * @param keepFocus if you do not want to focus the first character view pass true here, otherwise pass false
     */
    public void clearCodeViews(boolean keepFocus) {
        logger.debug("SMSVerification: clearCode()");
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                CodeCharacterView characterView = (CodeCharacterView) getChildAt(index);
                // reset(true) clears each box without firing its watcher. Clearing therefore sends
                // no onCodeEntered call, and every underline is hidden.
                characterView.reset(true);

                if (keepFocus) {
                    characterView.clearFocus();
                }
            }
        }
        // When focus is not kept, the first box takes focus so entry restarts there.
        if (!keepFocus) {
            focusFirst();
        }
    }

    /**
     * Create the {@link CodeCharacterView} for this view as well as setting up any associated click handlers.
     *
     * @param context   Context from which the view inflater can by accessed
     * @param index     the Index of the {@link CodeCharacterView} in the {@link InputCodeView}
     * @return  the {@link CodeCharacterView}
     */
    private CodeCharacterView createCharacterView(@NonNull Context context, int index) {
        logger.debug("init InputCodeView");
        CodeCharacterView characterView = new CodeCharacterView(context, index);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT with weight 1 makes the boxes share the row's width equally.
        layoutParams.weight = 1;
        characterView.setLayoutParams(layoutParams);
        characterView.setIsNumeric(numeric);
        characterView.setPosition(index);
        // The tag holds the index, for example "inputCodeElement0" for the first box.
        characterView.setTag("inputCodeElement" +index);
        characterView.setCodeListener(this);

        // Talkback labels count from 1, so box 0 is announced as character 1.
        characterView.setContentDescription(context.getString(R.string.talkback_enter_verification_code_character, DateUtils2.formatNumber(index + 1)));
        return characterView;
    }

    private void buildViews(@NonNull Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < codeLength; i++) {
            addView(createCharacterView(context, i));
        }
    }

    /**
     * Request focus at the input view specified by the index.
     *
     * @param index index of the requested input view
     */
    @Override
    public void requestFocusAt(int index, boolean showProgressAnimation) {
        // Out-of-range indexes are ignored. This lets boxes ask for position - 1 or position + 1
        // freely, so delete in the first box and typing in the last box move no focus.
        if ((index >= 0) && (getChildCount() > index)) {
            CodeCharacterView view = (CodeCharacterView) getChildAt(index);
            view.focusInput(showProgressAnimation);
        }
    }

    /**
     * Focus the first of the CodeCharacterViews
     */
    public void focusFirst() {
        requestFocusAt(0, true);
    }

    @Override
    public void setCharacterAt(int index, String character) {
        if ((index >= 0) && (getChildCount() > index)) {
            CodeCharacterView view = (CodeCharacterView) getChildAt(index);
            // Focus comes first: focusing a filled box clears it, and the new text is set after
            // that. Because the box is focused, an empty result does not hide its underline.
            // Multi-character text then splits onward from here.
            view.focusInput(false);
            view.setCharacter(character);
        }
    }

    /**
     * Get the entry code that may be partially completed or complete. To determine if the code is complete compare the returned String length to the code length
     * with {@link #getCode()}.length();
     *
     * @return the current entry code
     */
    public String getCode() {
        StringBuilder builder = new StringBuilder("");

        // Empty boxes add "", so a partial code is simply shorter. For example, 4 boxes with 2
        // filled return a 2-character string.
        for (int index = 0; index < codeLength; index++) {
            CodeCharacterView characterView = (CodeCharacterView) getChildAt(index);
            builder.append(characterView.getCharacter());
        }

        return builder.toString();
    }

    public void setCodeEnteredListener(@Nullable CodeEnteredListener codeEnteredListener) {
        this.codeEnteredListener = codeEnteredListener;
    }

    @Override
    public void onCodeChanged(String character) {
        String code = getCode();
        // The code counts as complete only when its length equals codeLength, which works because
        // each box keeps at most one character.
        codeEnteredListener.onCodeEntered(code, code.length() == codeLength);
    }

}
