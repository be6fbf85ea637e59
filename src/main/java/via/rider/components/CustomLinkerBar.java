/*
 * Inflates a horizontal bar holding a question hint and a suggestion hint, taking both texts and
 * an alignment code from styled attributes; setAnswerHint later replaces the suggestion text.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.infra.logging.ViaLogger;

public class CustomLinkerBar extends LinearLayout {

    private static final ViaLogger logger = ViaLogger.getLogger(LoadingDotsView.class);

    private CustomTextView questionHint;
    private CustomTextView suggestionHint;
    private LinearLayout linkerBar;

    /**
     * Skips init, so the hint views stay unset and setAnswerHint needs one of the attribute-set
     * constructors.
     */
    public CustomLinkerBar(Context context) {
        super(context);
        logger.debug("CustomLinkerBar, constructor without AttributeSet initialized");
    }

    public CustomLinkerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLinkerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CustomLinkerBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Values used when no attribute set is given: empty texts and left alignment (code 1).
        String question = "";
        String suggestion = "";
        int gravity = 1;

        inflate(context, R.layout.custom_linker_bar, this);

        questionHint =  findViewById(R.id.question_hint);
        suggestionHint = findViewById(R.id.suggestion_hint);
        linkerBar = findViewById(R.id.llLinkerBar);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomLinkerBar);
            try {
                // Index 2 is the question, 0 the suggestion and 1 the alignment code.
                question = a.getString(2);
                suggestion = a.getString(0);
                // When attributes exist but the alignment is missing, the fallback is 0, which
                // centres the content, unlike the no-attributes default of 1.
                gravity = a.getInteger(1, 0);
            } finally {
                a.recycle();
            }
        }

        // Codes 0, 1 and 2 map to centre, left and right, the side ones vertically centred; any
        // other value keeps the layout's own gravity.
        switch(gravity) {
            case 0:
                linkerBar.setGravity(Gravity.CENTER);
                break;
            case 1:
                linkerBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                linkerBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }

        linkerBar.setOrientation(LinearLayout.HORIZONTAL);

        questionHint.setText(question);
        suggestionHint.setText(suggestion);
    }

    public void setAnswerHint(String answerHint) {
        suggestionHint.setText(answerHint);
    }
}
