/*
 * A LottieOverlayLayout whose only two overrides name its layout resource and the JSON file
 * returned by getLottieFileName. Each of the four constructors forwards its arguments unchanged to
 * the matching parent constructor and adds no setup of its own, so everything else about inflating
 * and showing the overlay comes from the parent class.
 */
package via.rider.components.dynamicmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.lottie.LottieOverlayLayout;

public class MenuSkeletonView extends LottieOverlayLayout {

    public MenuSkeletonView(Context context) {
        super(context);
    }

    public MenuSkeletonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuSkeletonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuSkeletonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_skeleton_layout;
    }

    @Override
    protected String getLottieFileName() {
        return "dynamic_menu_skeleton.json";
    }
}
