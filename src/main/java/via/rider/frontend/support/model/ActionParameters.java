/*
 * Holds the parameters the server attaches to a support list item's action, which TripAction wraps
 * under "action_parameters". Jackson builds it through the annotated constructor and writes it
 * back through the annotated getters, so the field, constructor parameter and getter for each
 * value share one JSON key, and null values are left out of the output. There are no setters, so
 * it does not change after construction, and any key missing from the input stays null.
 */
package via.rider.frontend.support.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Model that contains all action parameters to perform actions locally to work with support list items
 */
public class ActionParameters implements Serializable {

    @JsonProperty("enrichment_data")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private EnrichmentData mEnrichmentData;
    @JsonProperty("category_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long mCategoryId;
    @JsonProperty("help_center_url")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mHelpCenterUrl;
    @JsonProperty("zd_account_key")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mZopimChatAccountKey;
    @JsonProperty("masked_phone")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String mMaskedPhone;


    @JsonCreator
    public ActionParameters(@JsonProperty("masked_phone") String maskedPhone,
                            @JsonProperty("enrichment_data") EnrichmentData enrichmentData,
                            @JsonProperty("category_id") Long categoryId,
                            @JsonProperty("help_center_url") String helpCenterUrl,
                            @JsonProperty("zd_account_key") String zdAccountKey) {
        this.mMaskedPhone = maskedPhone;
        this.mEnrichmentData = enrichmentData;
        this.mCategoryId = categoryId;
        this.mHelpCenterUrl = helpCenterUrl;
        this.mZopimChatAccountKey = zdAccountKey;
    }

    @JsonProperty("category_id")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Long getCategoryId() {
        return mCategoryId;
    }

    @JsonProperty("enrichment_data")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public EnrichmentData getEnrichmentData() {
        return mEnrichmentData;
    }

    @JsonProperty("help_center_url")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getHelpCenterUrl() {
        return mHelpCenterUrl;
    }

    @JsonProperty("masked_phone")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getMaskedPhone() {
        return mMaskedPhone;
    }

    @JsonProperty("zd_account_key")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getZopimChatAccountKey() {
        return mZopimChatAccountKey;
    }
}
