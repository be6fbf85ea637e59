/*
 * Provides a text field whose typeface follows its content. The constructor reads a default
 * typeface and an empty-state typeface from styled attributes, falling back to a thin typeface
 * resource, and registers a watcher. That watcher applies the empty-state typeface while the text
 * is empty and the default one otherwise, and passes each edit to announceTextChange, which delays
 * spoken announcements of large edits. Callers can also override the autofill type and have a
 * ScrollView scroll once the soft keyboard covers the field.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.util.TypefaceUtils;

public class CustomEditText extends AppCompatEditText {

    private static final ViaLogger logger = ViaLogger.getLogger(CustomEditText.class);

    /**
     * Text seen at the previous announceTextChange call; the new text's length is compared with it
     * to measure how much changed.
     */
    private String lastText;
    /**
     * Created on the thread that builds the view, so delayed announcements run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * At most one announcement is queued at a time; a newer qualifying edit cancels it and queues
     * its own.
     */
    private Runnable pendingAnnouncement;
    /**
     * Null means the platform's own autofill type is reported.
     */
    private Integer autofillType;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Index 0 holds the default typeface and index 1 the empty-state typeface; either may
            // be absent and read as null.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.CustomFontView);
            defaultTypeface = (String) a.getText(0);
            typeface = (String) a.getText(1);
            a.recycle();
        }
        if (TextUtils.isEmpty(defaultTypeface)) {
            defaultTypeface = context.getString(R.string.typeface_thin);
        }
        // Without an explicit empty-state typeface both states share the default, so the watcher's
        // switch has no visible effect.
        if (TextUtils.isEmpty(typeface)) {
            typeface = defaultTypeface;
            applyTypeface(defaultTypeface);
        } else {
            applyTypeface(typeface);
        }
        addTextChangedListener(textWatcher);
    }

    @Override
    public int getAutofillType() {
        return autofillType == null ? super.getAutofillType() : autofillType;
    }

    public void setAutoFillType(Integer autofillType) {
        this.autofillType = autofillType;
    }

    /**
     * Scrolls the given scroll view by this view's height when the soft keyboard
     * covers it.
     */
    public void scrollOnKeyboardOpen(final Window window, final ScrollView scrollView) {
        final View screenRootView = window.getDecorView().getRootView();
        // Re-evaluated on every global layout of the window, not just once.
        screenRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            screenRootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = screenRootView.getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - (r.bottom - r.top);

            final int height = getHeight();

            int[] location = new int[2];
            getLocationInWindow(location);

            int calculatedLocationOnWindow = screenHeight - keypadHeight;

            // Example: screenHeight 2000 with a visible frame from 0 to 1200 gives keypadHeight
            // 800, above the 666 threshold, and a visible bottom of 1200; a field whose bottom
            // edge (location[1] + height) is at or below 1200 triggers a scroll by the field's own
            // height after 20 ms.
            if (keypadHeight > screenHeight / 3 && calculatedLocationOnWindow <= location[1] + height) {
                // keyboard probably just became visible
                new Handler().postDelayed(() -> scrollView.smoothScrollBy(0, height), 20);
            }
        });
    }

    public void applyTypeface(String typeface) {
        // Skipped in layout-editor previews and for a null name, so an unset typeface leaves the
        // current one in place.
        if (typeface != null && !isInEditMode()) {
            TypefaceUtils.applyTypeface(getContext(), typeface, this);
        }
    }

    private String defaultTypeface = null;
    private String typeface = null;

    public void announceTextChange(Editable s) {
        String text = s.toString();
        // Announces only when going from empty to at least 3 characters, or when the length
        // changes by 3 or more; e.g. "ab" to "abcde" qualifies, "abcd" to "abcdef" does not.
        if (AccessibilityUtils.isVoiceOverEnabled() && ((TextUtils.isEmpty(lastText) && s.length() >= 3) || (!TextUtils.isEmpty(lastText) && Math.abs(lastText.length() - s.length()) >= 3))) {
            if (pendingAnnouncement != null) {
                handler.removeCallbacks(pendingAnnouncement);
            }
            pendingAnnouncement = new Runnable() {
                @Override
                public void run() {
                    announceForAccessibility(text);
                }
            };
            // The 2000 ms delay collapses a burst of edits: only the last qualifying edit is
            // spoken, using the text captured at that edit.
            handler.postDelayed(pendingAnnouncement, 2000L);
        }
        // Updated even when nothing is announced, so the 3-character threshold is measured from
        // the latest text rather than from the last announcement.
        lastText = text;
    }

    private EditTextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            announceTextChange(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text gets the empty-state typeface; any text switches to the default one.
            if (s.length() == 0) {
                applyTypeface(typeface);
            } else {
                applyTypeface(defaultTypeface);
            }
        }
    };
}
