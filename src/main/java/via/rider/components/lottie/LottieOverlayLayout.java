/*
 * An overlay that inflates a layout chosen by a subclass into itself, gathers every
 * LottieAnimationView anywhere in that tree, and plays or cancels them together. Every constructor
 * calls inflateLayout, so a subclass's getLayoutId runs before that subclass's own field
 * initialisers. show loads the subclass's Lottie file into each animation view and makes the
 * overlay visible. hide cancels the animations and sets the overlay GONE.
 */
package via.rider.components.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

public abstract class LottieOverlayLayout extends RelativeLayout {
    private ArrayList<LottieAnimationView> animations;

    public LottieOverlayLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public LottieOverlayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LottieOverlayLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public LottieOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * Depth-first walk that recurses into nested ViewGroups. It appends to animations, so the list
     * must already exist when this runs.
     */
    protected void collectAnimations(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View c = container.getChildAt(i);
            if (c instanceof LottieAnimationView) {
                animations.add((LottieAnimationView) c);
            } else if (c instanceof ViewGroup){
                ViewGroup child = (ViewGroup) c;
                collectAnimations(child);
            }
        }
    }

    protected void inflateLayout() {
        inflate(getContext(), getLayoutId(), this);

        // The list is created after inflation so the walk sees the fully inflated tree. Calling
        // inflateLayout again would add a second copy of the layout and collect the animations of
        // both copies.
        animations = new ArrayList<>();
        collectAnimations(this);
    }

    public void show() {
        AssetFile assetFile = new AssetFile(getLottieFileName());
        // If the file is not among the root assets, nothing plays and the visibility stays as it
        // was.
        if (!assetFile.exists()) return;

        for (LottieAnimationView animation : animations) {
            // Every collected view gets the same animation file.
            animation.setAnimation(assetFile.getName());
            animation.playAnimation();
        }

        setVisibility(VISIBLE);
    }

    public void hide() {
        for (LottieAnimationView animation : animations) {
            animation.cancelAnimation();
        }

        setVisibility(GONE);
    }

    protected abstract int getLayoutId();

    protected abstract String getLottieFileName();
}
