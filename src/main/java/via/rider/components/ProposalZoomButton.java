/*
 * Image button that remembers which part of a proposal the map should zoom to and shows the
 * matching icon.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.model.OriginType;

public class ProposalZoomButton extends ResizableImageView {

    /**
     * Starts as ORIGIN_DESTINATION without setting an icon, so the layout's image shows until
     * setZoomType runs.
     */
    private OriginType zoomType = OriginType.ORIGIN_DESTINATION;

    public ProposalZoomButton(Context context) {
        super(context);
    }

    public ProposalZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProposalZoomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OriginType getZoomType() {
        return zoomType;
    }

    public void setZoomType(@NonNull OriginType type) {
        zoomType = type;

        // Only ORIGIN_PICKUP and ORIGIN_DESTINATION change the icon; any other type is stored and
        // the previous icon stays.
        switch (type) {
            case ORIGIN_PICKUP:
                setImageResource(R.drawable.ic_focus_map_walking_path);
                break;
            case ORIGIN_DESTINATION:
                setImageResource(R.drawable.ic_focus_map_btn);
                break;
        }
    }

}
