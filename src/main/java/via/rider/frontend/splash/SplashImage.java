/*
 * One splash image: its address and an optional ThemeConfig.DateRange for its expiry. Jackson
 * reads both through the constructor, and the annotated getters write them back.
 */
package via.rider.frontend.splash;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.config.ThemeConfig;

public class SplashImage {

    /**
     * The fields are package-private, so other classes in this package can read or replace them
     * without going through the getters.
     */
    @JsonProperty("image_url")
    String imageUrl;
    @JsonProperty("expiration_date_range")
    @Nullable
    ThemeConfig.DateRange expirationDateRange;

    @JsonCreator
    public SplashImage(@JsonProperty("image_url") String imageUrl,
                       @Nullable @JsonProperty("expiration_date_range") ThemeConfig.DateRange expirationDateRange) {
        this.imageUrl = imageUrl;
        this.expirationDateRange = expirationDateRange;
    }

    @Nullable
    @JsonProperty("expiration_date_range")
    public ThemeConfig.DateRange getExpirationDateRange() {
        return expirationDateRange;
    }

    @JsonProperty("image_url")
    public String getImageUrl() {
        return imageUrl;
    }
}
