/*
 * BottomSheetBehavior whose touch and nested-scroll callbacks all check one locked flag: while it
 * is true the intercept, touch, start-scroll and pre-fling checks return false and pre-scroll and
 * stop-scroll do nothing. Neither the user nor inner scrolling content can then drag the sheet.
 * State changes made from code do not pass through these overrides, so the sheet can still be
 * moved programmatically while locked. setLocked may be called at any time and is read on the next
 * event.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * This class enable features to our Bottom Sheet Behavior in order to:
 * 1. lock/unlock the bottom sheet programmatically; while locked, touches and nested scrolls
 * are ignored.
 */
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    //========================================================
    //    Fields
    //========================================================
    private boolean locked = false;

    //========================================================
    //    Constructors
    //========================================================
    public UserLockBottomSheetBehavior() {
        super();
    }

    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //========================================================
    //    Public Methods
    //========================================================
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returning false leaves the event to the sheet's children instead of starting a drag.
        if (locked) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child,
                                    View target, float velocityX, float velocityY) {
        // Refusing the pre-fling leaves the fling to the scrolling child rather than to the sheet.
        if (locked) {
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  V child, View target, int dx, int dy, int[] consumed) {
        // Leaving consumed untouched means the scrolling child keeps all of dx and dy.
        if (!locked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Declining here means the behavior receives no further nested-scroll callbacks for this
        // gesture.
        if (locked) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        // Skipping the base call keeps the sheet from settling to a new state at the end of a
        // scroll.
        if (!locked) {
            super.onStopNestedScroll(coordinatorLayout, child, target);
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (locked) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    /**
     * Takes effect on the next event; a gesture already under way may have been accepted under the
     * old value.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
    /**
     * The typed overloads carry the touch or non-touch scroll type and get the same guard as the
     * untyped ones, since either may be called.
     */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!locked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
        if (!locked) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }
}
