/*
 * Tracks which toggle span a finger is on inside a text view. On down it marks that span selected
 * and highlights its text range, and moving off the span clears both. The gesture's final event
 * clears them too and, only if a span is still pressed, lets LinkMovementMethod handle that event.
 * pressedSpan holds this state between calls within one gesture.
 */
package via.rider.components;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Helper class that serves as a movement method for a {@link TextView} with {@link
 * Spannable} where some of the text is a {@link ToggleClickableSpan}. This gives the user a visual hint
 * that he has touched a clickable span while touching it and not the whole view
 */
public class SpanTouchMovementMethod extends LinkMovementMethod {
    private ToggleClickableSpan pressedSpan;

    private ToggleClickableSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates become layout coordinates by removing padding, including compound
        // drawables, and adding scroll; e.g. x 50 with 16 total padding and no scroll maps to x
        // 34.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        ToggleClickableSpan[] link = buffer.getSpans(offset, offset, ToggleClickableSpan.class);

        // A zero-length query can also return spans that merely touch the offset, so the first one
        // is checked against inclusive start and end bounds.
        if (link.length > 0 && isWithinSpan(offset, buffer, link[0])) {
            return link[0];
        } else {
            return null;
        }
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setSelected(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ToggleClickableSpan touchedSpan = findTouchedSpan(widget, buffer, event);
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setSelected(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setSelected(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Returns true for every event, so the text view treats all touches as handled by this
        // method.
        return true;
    }

    private boolean isWithinSpan(int offset, Spannable spannable, Object span) {
        return offset >= spannable.getSpanStart(span)
                && offset <= spannable.getSpanEnd(span);
    }
}
