/*
 * A horizontal scroll view whose scrolling can be switched off, and which, after measuring, drops
 * horizontal centring from a first child that is wider than itself.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * While false, every scrollTo call is dropped and the content stays at its current offset.
     */
    private boolean scrollEnabled = true;

    public CustomHorizontalScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomHorizontalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            if (getChildAt(0) instanceof ViewGroup) {
                final ViewGroup child = (ViewGroup) getChildAt(0);

                // A child that fits is left as laid out, so centring still applies to narrow
                // content.
                if (child.getMeasuredWidth() <= getMeasuredWidth()) {
                    return;
                }

                final FrameLayout.LayoutParams wvlp = (FrameLayout.LayoutParams) child.getLayoutParams();

                // Rebuilds the child's params with the same width and height but with the
                // CENTER_HORIZONTAL bits cleared from its gravity; the cast requires the child to
                // carry FrameLayout.LayoutParams.
                child.setLayoutParams(new LayoutParams(wvlp.width, wvlp.height, wvlp.gravity & ~Gravity.CENTER_HORIZONTAL));
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any scroll that goes through this method is ignored while disabled.
        if (!scrollEnabled)
            return;
        super.scrollTo(x, y);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
