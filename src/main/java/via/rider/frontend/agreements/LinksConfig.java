/*
 * Carries four link strings that Jackson reads from snake_case JSON keys through the annotated
 * constructor. The fields are final, so the links never change after creation. Each getter maps to
 * the key its value was read from, so writing and reading back gives equal values. A key absent
 * from the JSON leaves its link null.
 */
package via.rider.frontend.agreements;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LinksConfig implements Serializable {

    private final String privacyPolicyLink;
    private final String faqLink;
    private final String subscriptionTermsOfUseLink;
    private final String termsOfUseLink;

    /**
     * Jackson matches each argument by key name, so parameter order is independent of the JSON
     * order.
     */
    @JsonCreator
    public LinksConfig(
            @JsonProperty("privacy_policy_link") String privacyPolicyLink,
            @JsonProperty("faq_link") String faqLink,
            @JsonProperty("subscription_terms_of_use_link") String subscriptionTermsOfUseLink,
            @JsonProperty("terms_of_use_link") String termsOfUseLink) {

        this.privacyPolicyLink = privacyPolicyLink;
        this.faqLink = faqLink;
        this.subscriptionTermsOfUseLink = subscriptionTermsOfUseLink;
        this.termsOfUseLink = termsOfUseLink;
    }


    @JsonProperty("faq_link")
    public String getFaqLink() {
        return faqLink;
    }


    @JsonProperty("privacy_policy_link")
    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }


    @JsonProperty("subscription_terms_of_use_link")
    public String getSubscriptionTermsOfUseLink() {
        return subscriptionTermsOfUseLink;
    }


    @JsonProperty("terms_of_use_link")
    public String getTermsOfUseLink() {
        return termsOfUseLink;
    }
}
