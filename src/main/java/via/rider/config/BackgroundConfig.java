/*
 * Carries background layout values for a screen, read once through the annotated constructor and
 * exposed through annotated accessors that reuse the same JSON keys. Nothing here validates or
 * converts the values: colors stay strings, and percentages and the bias stay raw floats for
 * callers to interpret.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.config.AppConfigs.BackgroundType;

/**
 * Background configurations
 */
public class BackgroundConfig implements Serializable {

    /**
     * Jackson maps the JSON string to a constant of AppConfigs.BackgroundType; with default
     * settings an absent key leaves this null.
     */
    private final BackgroundType backgroundType;

    private final float backgroundGuidelinePercent;

    /**
     * Colors are kept as unparsed strings, so any parsing, and any error from a bad format,
     * happens wherever callers turn them into color values.
     */
    private final String backgroundStartColor;
    private final String backgroundEndColor;

    private final boolean showOptionalTopImage;
    private final boolean showAdditionalLogos;
    private final boolean moveAdditionalBottomLogos;
    /**
     * Stored as given, with no clamping to a range.
     */
    private final float additionalBottomLogosBias;
    private final boolean showOptionalBottomImage;

    /**
     * These three are not final, but in this class only the constructor sets them, and nothing
     * changes them afterwards.
     */
    private float logoOfServiceHeightPercent;
    private float separatorHeightPercent;
    private float additionalLogosHeightPercent;

    /**
     * Each parameter is bound to one JSON key; under Jackson's default settings missing numeric
     * and boolean keys arrive as 0 and false.
     */
    @JsonCreator
    public BackgroundConfig(@JsonProperty("background_type") BackgroundType backgroundType,
                            @JsonProperty("background_guideline_percent") float backgroundGuidelinePercent,
                            @JsonProperty("background_start_color") String backgroundStartColor,
                            @JsonProperty("background_end_color") String backgroundEndColor,

                            @JsonProperty("show_optional_top_image") boolean showOptionalTopImage,
                            @JsonProperty("show_additional_logos") boolean showAdditionalLogos,
                            @JsonProperty("move_additional_bottom_logos") boolean moveAdditionalBottomLogos,
                            @JsonProperty("additional_bottom_logos_bias") float additionalBottomLogosBias,
                            @JsonProperty("show_optional_bottom_image") boolean showOptionalBottomImage,

                            @JsonProperty("logo_of_service_height_percent") float logoOfServiceHeightPercent,
                            @JsonProperty("separator_height_percent") float separatorHeightPercent,
                            @JsonProperty("additional_logos_height_percent") float additionalLogosHeightPercent) {

        this.backgroundType = backgroundType;
        this.backgroundGuidelinePercent = backgroundGuidelinePercent;

        this.backgroundStartColor = backgroundStartColor;
        this.backgroundEndColor = backgroundEndColor;

        this.showOptionalTopImage = showOptionalTopImage;
        this.showAdditionalLogos = showAdditionalLogos;
        this.moveAdditionalBottomLogos = moveAdditionalBottomLogos;
        this.additionalBottomLogosBias = additionalBottomLogosBias;
        this.showOptionalBottomImage = showOptionalBottomImage;

        this.logoOfServiceHeightPercent = logoOfServiceHeightPercent;
        this.separatorHeightPercent = separatorHeightPercent;
        this.additionalLogosHeightPercent = additionalLogosHeightPercent;
    }

    /* ********************** Getters ********************** */
    @JsonProperty("additional_bottom_logos_bias")
    public float getAdditionalBottomLogosBias() {
        return additionalBottomLogosBias;
    }

    @JsonProperty("additional_logos_height_percent")
    public float getAdditionalLogosHeightPercent() {
        return additionalLogosHeightPercent;
    }

    @JsonProperty("background_end_color")
    public String getBackgroundEndColor() {
        return backgroundEndColor;
    }

    /**
     * Returned exactly as read from background_guideline_percent, with no range check.
     */
    @JsonProperty("background_guideline_percent")
    public float getBackgroundGuidelinePercent() {
        return backgroundGuidelinePercent;
    }

    @JsonProperty("background_start_color")
    public String getBackgroundStartColor() {
        return backgroundStartColor;
    }

    @JsonProperty("background_type")
    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    @JsonProperty("logo_of_service_height_percent")
    public float getLogoOfServiceHeightPercent() {
        return logoOfServiceHeightPercent;
    }

    @JsonProperty("separator_height_percent")
    public float getSeparatorHeightPercent() {
        return separatorHeightPercent;
    }

    /**
     * This boolean accessor and the ones after it have no is or get prefix, so the key on the
     * annotation is what lets Jackson serialize them.
     */
    @JsonProperty("move_additional_bottom_logos")
    public boolean moveAdditionalBottomLogos() {
        return moveAdditionalBottomLogos;
    }

    @JsonProperty("show_additional_logos")
    public boolean showAdditionalLogos() {
        return showAdditionalLogos;
    }

    @JsonProperty("show_optional_bottom_image")
    public boolean showOptionalBottomImage() {
        return showOptionalBottomImage;
    }

    @JsonProperty("show_optional_top_image")
    public boolean showOptionalTopImage() {
        return showOptionalTopImage;
    }
}
