/*
 * Draws a stop icon for the route map: a plain dot, or, when highlighted, a white rounded bubble
 * with a shadow and a pointer, with the dot inside. Call adjustToBounds before getBitmap. It
 * projects the stop onto the screen and sets below when a bubble placed above the stop would
 * intersect any of the given rectangles. getBitmap renders at fixed sizes. onDraw reads below to
 * put the bubble above or under the bitmap's centre, which is where the pointer tip marks the
 * stop.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import pickup.carts.R;
import via.rider.frontend.assignment.StopPoint;

/**
 * The icon of a stop on the ride's route: a dot, and for the stop near the van a bubble around it, drawn above the
 * stop or, when that would cover one of the given screen areas, below it.
 */
public class StopTasksBubbleView extends View {

    private final StopPoint stopPoint;
    private final boolean highlighted;
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bubbleWidth;
    private final int bubbleHeight;
    private final int pointerHeight;
    private final int dotRadius;
    /**
     * This is false until adjustToBounds finds an overlap and is reset at the start of each such
     * call.
     */
    private boolean below;

    public StopTasksBubbleView(@NonNull Context context, @NonNull StopPoint stopPoint, boolean highlighted) {
        super(context);
        this.stopPoint = stopPoint;
        this.highlighted = highlighted;
        // Sizes are dp times density, truncated: at density 2.5 the bubble is 100x70px, the
        // pointer 20px and the dot radius 15px.
        float density = context.getResources().getDisplayMetrics().density;
        bubbleWidth = (int) (40 * density);
        bubbleHeight = (int) (28 * density);
        pointerHeight = (int) (8 * density);
        dotRadius = (int) (6 * density);
        bubblePaint.setColor(ContextCompat.getColor(context, R.color.white));
        bubblePaint.setShadowLayer(2 * density, 0, density, ContextCompat.getColor(context, R.color.black));
        dotPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void adjustToBounds(@NonNull Rect[] bounds, @NonNull GoogleMap map) {
        // A stop without a location keeps the placement it already had.
        if (stopPoint.getLatLng() == null) {
            return;
        }
        LatLng position = stopPoint.getLatLng().getGoogleStyleLatLng();
        Point screenPoint = map.getProjection().toScreenLocation(position);
        // The screen area that the bubble and pointer would cover above the stop, centred on its x
        // and ending at its y.
        Rect above = new Rect(screenPoint.x - bubbleWidth / 2, screenPoint.y - bubbleHeight - pointerHeight,
                screenPoint.x + bubbleWidth / 2, screenPoint.y);
        below = false;
        for (Rect rect : bounds) {
            // Null entries are skipped, and the first overlap is enough to move the bubble below.
            if (rect != null && Rect.intersects(rect, above)) {
                below = true;
                return;
            }
        }
    }

    public Bitmap getBitmap() {
        int width = highlighted ? bubbleWidth : dotRadius * 2;
        // The highlighted height is twice bubble plus pointer, so the pointer tip sits at the
        // centre with room for the bubble on either side; 28dp plus 8dp, doubled, gives 72dp.
        int height = highlighted ? (bubbleHeight + pointerHeight) * 2 : dotRadius * 2;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (highlighted) {
            // Above, the bubble ends pointerHeight over the centre; below, it starts pointerHeight
            // under it, leaving room for the pointer either way.
            float top = below ? centerY + pointerHeight : centerY - pointerHeight - bubbleHeight;
            RectF bubble = new RectF(centerX - bubbleWidth / 2f, top, centerX + bubbleWidth / 2f, top + bubbleHeight);
            canvas.drawRoundRect(bubble, bubbleHeight / 2f, bubbleHeight / 2f, bubblePaint);
            Path pointer = new Path();
            // The pointer's base lies on the bubble edge that faces the centre and is 2 x
            // pointerHeight wide; its tip is at the centre.
            float base = below ? bubble.top : bubble.bottom;
            pointer.moveTo(centerX - pointerHeight, base);
            pointer.lineTo(centerX + pointerHeight, base);
            pointer.lineTo(centerX, centerY);
            pointer.close();
            canvas.drawPath(pointer, bubblePaint);
            // In the bubble, the dot sits at the bubble's middle rather than at the stop point.
            canvas.drawCircle(centerX, bubble.centerY(), dotRadius, dotPaint);
        } else {
            canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
        }
    }
}
