package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stands in for Duolingo's rtl-viewpager (not served): a ViewPager; in a right-to-left layout the pages run from
 * right to left, so "next" scrolls towards the left.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInner(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return toInner(super.getCurrentItem());
    }

    private int toInner(int item) {
        if (!isRtl() || getAdapter() == null) {
            return item;
        }
        return getAdapter().getCount() - 1 - item;
    }
}
