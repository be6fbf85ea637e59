/*
 * Parameters for a support action view, decoded from JSON: a support email, a category id, a help
 * center address, a view title, a SupportActionIcon for the bottom image, and a URL.
 * SupportActionInfo holds it as its optional parameters. Five of the six members carry NON_NULL on
 * both the field and the getter, so their null values are left out when serializing. Four getters
 * are also flagged @Nullable.
 */
package via.rider.frontend.support;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.support.trip.action.icon.SupportActionIcon;

public class SupportDetails implements Serializable {

    /**
     * Boxed Long, so an absent category_id stays null and the NON_NULL rule drops it on output.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "category_id")
    private Long mCategoryId;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "support_email")
    private String mSupportEmail;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "help_center_url")
    private String mHelpCenterUrl;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "action_view_title")
    private String mActionViewTitle;

    /**
     * The only field with no annotation of its own. It gets the bottom_image_id key through the
     * constructor and getter alone, and no NON_NULL rule covers it.
     */
    private SupportActionIcon mSupportActionBigIcon;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "url")
    private String mUrl;

    /**
     * Jackson matches these parameters by key name, but direct Java callers must follow this exact
     * order, which is not the field order.
     */
    @JsonCreator
    public SupportDetails(@JsonProperty(value = "support_email") String supportEmail,
                          @JsonProperty(value = "category_id") Long categoryId,
                          @JsonProperty(value = "help_center_url") String helpCenterUrl,
                          @JsonProperty(value = "action_view_title") String actionViewTitle,
                          @JsonProperty(value = "bottom_image_id") SupportActionIcon supportActionBigIcon,
                          @JsonProperty(value = "url") String url) {
        mSupportEmail = supportEmail;
        mCategoryId = categoryId;
        mHelpCenterUrl = helpCenterUrl;
        mActionViewTitle = actionViewTitle;
        mSupportActionBigIcon = supportActionBigIcon;
        mUrl = url;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "action_view_title")
    @Nullable
    public String getActionViewTitle() {
        return mActionViewTitle;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "category_id")
    @Nullable
    public Long getCategoryId() {
        return mCategoryId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "help_center_url")
    @Nullable
    public String getHelpCenterUrl() {
        return mHelpCenterUrl;
    }

    @JsonProperty(value = "bottom_image_id")
    public SupportActionIcon getSupportActionBigIcon() {
        return mSupportActionBigIcon;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "support_email")
    @Nullable
    public String getSupportEmail() {
        return mSupportEmail;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "url")
    public String getUrl() {
        return mUrl;
    }
}
