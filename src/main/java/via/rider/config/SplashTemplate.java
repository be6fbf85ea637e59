/*
 * Describes the splash screen template that Jackson binds from JSON. It holds a layout name that
 * is turned into an Android layout id on demand, plus flags for an optional separator and a
 * pulsing animation.
 */
package via.rider.config;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public class SplashTemplate implements Serializable {
    private String layoutName;
    private boolean showOptionalSeparator;
    private boolean hasPulsingAnimation;

    /**
     * Both flags read as false when their keys are missing.
     */
    @JsonCreator
    public SplashTemplate(@JsonProperty("layout_name") String layoutName, @JsonProperty("show_optional_separator") boolean showOptionalSeparator,
                          @JsonProperty("has_pulsing_animation") boolean hasPulsingAnimation) {
        this.layoutName = layoutName;
        this.showOptionalSeparator = showOptionalSeparator;
        this.hasPulsingAnimation = hasPulsingAnimation;
    }

    /**
     * Works like the onboarding template's lookup and runs on every call. A null or empty name
     * gives the built-in splash_template_layout. Otherwise Resources.getIdentifier searches the
     * app package and returns 0 when no layout has that name.
     */
    public int getLayoutId() {
        int layoutId;
        Resources resources = ViaRiderApplication.getInstance().getResources();

        if (!TextUtils.isEmpty(layoutName)) {
            layoutId = resources.getIdentifier(layoutName, "layout", ViaRiderApplication.getInstance().getPackageName());
        } else {
            layoutId = R.layout.splash_template_layout;
        }

        return layoutId;
    }

    @JsonProperty("has_pulsing_animation")
    public boolean hasPulsingAnimation() {
        return hasPulsingAnimation;
    }

    @JsonProperty("show_optional_separator")
    public boolean showOptionalSeparator() {
        return showOptionalSeparator;
    }
}
