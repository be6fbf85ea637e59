/*
 * Describes how the onboarding screen is laid out and colored, as Jackson binds it from JSON. It
 * holds a layout name, section and guideline percentages, a background type, start and end colors
 * for the top and bottom, a bottom logo tint and alpha, and header and subheader flags. Most
 * getters return the parsed value and are annotated with its key, so serialization writes the same
 * keys. Two kinds of getter derive a value. getLayoutId turns the layout name into an Android
 * layout resource id through the running application's Resources, and the header getters return
 * true when their key was missing.
 */
package via.rider.config;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import pickup.carts.R;

import via.rider.ViaRiderApplication;

public class OnboardingTemplate implements Serializable {
    private String layoutName;
    private boolean showOptionalSeparator;
    private float topSectionPercent;
    private boolean showCustomBackground;
    private final AppConfigs.BackgroundType backgroundType;
    /**
     * Percent values are stored exactly as parsed. Nothing here checks their range, and a missing
     * key gives 0.
     */
    private final float backgroundGuidelinePercent;
    private final float bottomBackgroundGuidelinePercent;
    private final String backgroundStartColor;
    private final String backgroundEndColor;
    private final String backgroundBottomStartColor;
    private final String backgroundBottomEndColor;
    private final String bottomLogoTintColor;
    /**
     * The boxed fields keep a missing key as null. getBottomLogoAlpha passes that null on to
     * callers, while showHeader and showSubheader turn it into true.
     */
    private final Float bottomLogoAlpha;
    private final Boolean showHeader;
    private final Boolean showSubheader;

    /**
     * Jackson fills each parameter from its key. Missing primitive floats become 0 and missing
     * primitive booleans become false.
     */
    @JsonCreator
    public OnboardingTemplate(@JsonProperty("layout_name") String layoutName, @JsonProperty("show_optional_separator") boolean showOptionalSeparator,
                              @JsonProperty("top_section_percent") float topSectionPercent, @JsonProperty("show_custom_background") boolean showCustomBackground,
                              @JsonProperty("background_type") AppConfigs.BackgroundType backgroundType, @JsonProperty("background_guideline_percent") float backgroundGuidelinePercent,
                              @JsonProperty("bottom_background_guideline_percent") float bottomBackgroundGuidelinePercent, @JsonProperty("background_start_color") String backgroundStartColor,
                              @JsonProperty("background_end_color") String backgroundEndColor, @JsonProperty("background_bottom_start_color") String backgroundBottomStartColor,
                              @JsonProperty("background_bottom_end_color") String backgroundBottomEndColor, @JsonProperty("bottom_logo_tint_color") String bottomLogoTintColor,
                              @JsonProperty("bottom_logo_alpha") Float bottomLogoAlpha, @JsonProperty("show_onboarding_header") Boolean showHeader,
                              @JsonProperty("show_onboarding_subheader") Boolean showSubheader) {
        this.layoutName = layoutName;
        this.showOptionalSeparator = showOptionalSeparator;
        this.topSectionPercent = topSectionPercent;
        this.showCustomBackground = showCustomBackground;
        this.backgroundType = backgroundType;
        this.backgroundGuidelinePercent = backgroundGuidelinePercent;
        this.bottomBackgroundGuidelinePercent = bottomBackgroundGuidelinePercent;
        this.backgroundStartColor = backgroundStartColor;
        this.backgroundEndColor = backgroundEndColor;
        this.backgroundBottomStartColor = backgroundBottomStartColor;
        this.backgroundBottomEndColor = backgroundBottomEndColor;
        this.bottomLogoTintColor = bottomLogoTintColor;
        this.bottomLogoAlpha = bottomLogoAlpha;
        this.showHeader = showHeader;
        this.showSubheader = showSubheader;
    }

    @JsonProperty("background_bottom_end_color")
    public String getBackgroundBottomEndColor() {
        return backgroundBottomEndColor;
    }

    @JsonProperty("background_bottom_start_color")
    public String getBackgroundBottomStartColor() {
        return backgroundBottomStartColor;
    }

    @JsonProperty("background_end_color")
    public String getBackgroundEndColor() {
        return backgroundEndColor;
    }

    @JsonProperty("background_guideline_percent")
    public float getBackgroundGuidelinePercent() {
        return backgroundGuidelinePercent;
    }

    @JsonProperty("background_start_color")
    public String getBackgroundStartColor() {
        return backgroundStartColor;
    }

    @JsonProperty("background_type")
    public AppConfigs.BackgroundType getBackgroundType() {
        return backgroundType;
    }

    @JsonProperty("bottom_background_guideline_percent")
    public float getBottomBackgroundGuidelinePercent() {
        return bottomBackgroundGuidelinePercent;
    }

    @JsonProperty("bottom_logo_alpha")
    public Float getBottomLogoAlpha() {
        return bottomLogoAlpha;
    }

    @JsonProperty("bottom_logo_tint_color")
    public String getBottomLogoTintColor() {
        return bottomLogoTintColor;
    }

    /**
     * Looks up the layout each time it is called; the result is not cached.
     */
    public int getLayoutId() {
        int layoutId;
        Resources resources = ViaRiderApplication.getInstance().getResources();

        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the built-in onboarding_template_layout. A non-empty name is looked up with
        // Resources.getIdentifier as type layout in the app's own package. If no layout has that
        // name, the lookup returns 0 instead of the fallback, so a misspelled name gives the
        // caller id 0.
        if (!TextUtils.isEmpty(layoutName)) {
            layoutId = resources.getIdentifier(layoutName, "layout", ViaRiderApplication.getInstance().getPackageName());
        } else {
            layoutId = R.layout.onboarding_template_layout;
        }

        return layoutId;
    }

    @JsonProperty("top_section_percent")
    public float getTopSectionPercent() {
        return topSectionPercent;
    }

    @JsonProperty("show_custom_background")
    public boolean showCustomBackground() {
        return showCustomBackground;
    }

    /**
     * Example: JSON without show_onboarding_header leaves the field null, so this returns true,
     * while an explicit false returns false.
     */
    @JsonProperty("show_onboarding_header")
    public boolean showHeader() {
        return (showHeader != null) ? showHeader : true;
    }

    @JsonProperty("show_optional_separator")
    public boolean showOptionalSeparator() {
        return showOptionalSeparator;
    }

    @JsonProperty("show_onboarding_subheader")
    public boolean showSubheader() {
        // Uses the same default as showHeader: null becomes true.
        return (showSubheader != null) ? showSubheader : true;
    }
}
