/*
 * Horizontal row of drop-off suggestions that slides up from the bottom and back down by animating
 * translationY. showing records the latest show or hide request as soon as it is made, and the
 * hide animation checks it when it ends, so a show issued during a slide-down keeps the view
 * visible. getViewHeight supplies the off-screen offset and measures the view if it has not been
 * laid out yet. The adapter is supplied from outside, and refresh and clear do nothing until it is
 * set.
 */
package via.rider.components.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pickup.carts.R;
import via.rider.adapters.DropoffSuggestionAdapter;

/**
 * The row of drop-off suggestions (favourites near the rider) that slides up from the bottom of the map.
 */
public class DropoffSuggestionsView extends BaseMapOverlayView {

    /**
     * Milliseconds.
     */
    private static final long ANIMATION_DURATION = 300L;

    private RecyclerView suggestionsList;
    private DropoffSuggestionAdapter adapter;
    /**
     * Set at the start of each request, not at the end of the animation, so isShowing and hide's
     * end callback see the newest request.
     */
    private boolean showing;

    public DropoffSuggestionsView(Context context) {
        super(context);
    }

    public DropoffSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropoffSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dropoff_suggestions_view;
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        suggestionsList = findViewById(R.id.dropoff_suggestions_layout);
        suggestionsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setDropoffSuggestionsAdapter(DropoffSuggestionAdapter adapter) {
        this.adapter = adapter;
        suggestionsList.setAdapter(adapter);
    }

    public void setSuggestionCount(int count) {
        suggestionsList.setContentDescription(getResources().getString(R.string.address_suggestions) + ", " + count);
    }

    public void setSuggestionsVisibility(int visibility) {
        setVisibility(visibility);
        // Changes visibility immediately with no animation and leaves translation unchanged.
        showing = visibility == VISIBLE;
    }

    public void show(@Nullable Runnable onShown) {
        showing = true;
        setVisibility(VISIBLE);
        suggestionsList.scrollToPosition(0);
        // The view's animator is shared, so any running slide is cancelled before starting a new
        // one.
        animate().cancel();
        // Starts one full view height below the resting place and slides to 0; a 120px view starts
        // at 120.
        setTranslationY(getViewHeight());
        animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // animate() returns the same animator on every call, so the listener is cleared to
                // keep it from firing on a later animation.
                animate().setListener(null);
                if (onShown != null) {
                    onShown.run();
                }
            }
        }).start();
    }

    public void showExpanded() {
        animate().cancel();
        showing = true;
        // Jumps straight to the resting position with no slide.
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    public void hide() {
        showing = false;
        animate().cancel();
        animate().translationY(getViewHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                // If show ran during the slide-down, showing is true again and the view is not
                // hidden.
                if (!showing) {
                    setVisibility(GONE);
                }
            }
        }).start();
    }

    public void expand() {
        // Only acts while showing, and slides back to 0 with no listener, so it never hides the
        // view.
        if (showing) {
            animate().cancel();
            animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null).start();
        }
    }

    public void collapse() {
        hide();
    }

    /**
     * Resets translation to 0 and hides the view at once, so a later show starts from a clean
     * offset.
     */
    public void reset() {
        animate().cancel();
        showing = false;
        setTranslationY(0);
        setVisibility(GONE);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clear() {
        if (adapter != null) {
            adapter.setSuggestions(new ArrayList<>());
        }
    }

    public boolean isShowing() {
        // Both must hold, so the view reports false during a slide-down even though it is still on
        // screen.
        return showing && getVisibility() == VISIBLE;
    }

    public int getViewHeight() {
        // The laid-out height is preferred; before the first layout, when height is 0, the view
        // measures itself within the screenWidth and screenHeight bounds.
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        return getMeasuredHeight();
    }
}
