/*
 * Fills this text view with a row of dots, as many as fit across its current width. The width of
 * one dot is measured with the app's regular typeface at the small text size, and the view's width
 * is divided by it. The dots are rebuilt each time the window gains focus.
 */
package via.rider.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.TypefaceUtils;

public class LoadingDotsView extends CustomTextView {


    private static final ViaLogger logger = ViaLogger.getLogger(LoadingDotsView.class);

    /**
     * Uses a new Paint set from application resources rather than this view's own paint, so the
     * result ignores the view's text settings; the float width is truncated to an int.
     */
    private int measureTextWidth(final String text) {

        final Typeface tf = TypefaceUtils.getTypeface(ViaRiderApplication.getInstance(), R.string.typeface_regular);
        final Paint paint = new Paint();
        paint.setTypeface(tf);
        paint.setTextSize(ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.small_text_size));

        int width = (int) paint.measureText(text, 0, text.length());
        return width;
    }

    private int getRequiredDotsNumber() {

        final int privateLayoutWidth = 0;

        final int requiredWidth = privateLayoutWidth + getWidth();
        final int widthOfASingleCharacter = getWidthOfOneDot();

        // Integer division drops the remainder, so the dots never overrun the width: a 300-pixel
        // view with 7-pixel dots gets 42.
        return (requiredWidth / widthOfASingleCharacter);
    }


    private int getWidthOfOneDot() {
        return measureTextWidth(".");
    }

    public void adjustDrawableBounds() {
        logger.debug("DOTS, updateDots");

        // With no layout yet, the text is left unchanged.
        if (getLayout() == null) {
            return;
        }

        logger.debug("DOTS, updateDots OK");

        final int requiredDotsNumber = getRequiredDotsNumber();
        String dotsText = "";

        for (int i = 0; i < requiredDotsNumber; ++i) {
            dotsText += ".";
        }

        setText(dotsText);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The dots are rebuilt only when focus is gained, not when it is lost.
        if (hasWindowFocus) {
            adjustDrawableBounds();
        }
    }


    public LoadingDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
