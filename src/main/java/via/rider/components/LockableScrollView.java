/*
 * ScrollView whose scrolling can be switched off at run time through setScrollingEnabled, without
 * blocking touches to its children.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, the scroll view never intercepts, so children receive the gesture.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When locked, the down event is refused, so this view does not claim the gesture; later
        // events still reach the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return mScrollable && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

}
