package via.rider.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * Create the decoration with the given parameters
     *
     * @param spacing The size of the space
     */
    public BottomSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the same bottom gap in pixels; the other sides stay
        // zero.
        outRect.bottom = spacing;
    }
}
