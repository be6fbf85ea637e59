/*
 * Maps the server's credit and subscription purchase data into one object. Jackson calls the
 * annotated constructor with each JSON key, and the annotated getters write the same keys back.
 * Rider account and personas are the only fields with setters, so callers can replace them after
 * parsing; the rest are set only in the constructor. The wav_info and concessions_setting keys are
 * left out of serialized output when their values are null.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.account.RiderAccountInfo;
import via.rider.frontend.account.WavInfo;
import via.rider.frontend.form.FormMenu;
import via.rider.frontend.payment3.AutorefillPage;
import via.rider.frontend.payment3.AutoRenewTexts;
import via.rider.frontend.payment3.MenuItem2;
import via.rider.frontend.payment3.PaymentOption;
import via.rider.frontend.payment3.TermOption;
import via.rider.frontend.persona.PersonaList;
import via.rider.infra.frontend.response.BaseResponse;

public class CreditPurchaseResponse extends BaseResponse implements Serializable {

    private RiderAccountInfo riderAccount;
    /**
     * Read from "credit_purchase_options_new" rather than a key matching the field name, so the
     * constructor and the getter must keep that key in step.
     */
    private List<PaymentOption> creditPurchaseOptions;
    private AutorefillPage buyRidesInfo;
    private String message;
    private String appUrl;
    private String braintreePublicKey;
    /**
     * This is a primitive int, so a missing "waive_surcharge_threshold" key gives 0 under
     * Jackson's default settings instead of null. Callers cannot tell an absent value from an
     * explicit zero.
     */
    private int waiveSurchargeThreshold;
    private List<TermOption> subscriptionPurchaseOptions;
    private final AutoRenewTexts buySubscriptionInfo;
    private PersonaList personas;
    /**
     * Same rule as waiveSurchargeThreshold: an absent "server_provider" key yields 0.
     */
    private int serverProvider;
    /**
     * Filled from "promo_codes_info"; the getter drops the m prefix.
     */
    private MenuItem2 mPromoCodeInfo;

    /**
     * NON_NULL here and on the getter means a null value leaves the "wav_info" key out entirely
     * when serialized, instead of writing null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("wav_info")
    private WavInfo mWavInfo;

    /**
     * The field is concessionSettings, the constructor parameter is concessionsSettings and the
     * JSON key is "concessions_setting". Only the key matters for parsing and output, and a null
     * value omits the key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("concessions_setting")
    private FormMenu concessionSettings;

    /**
     * Every JSON key is bound by name, so parameter order need not match the JSON. Adding a field
     * needs a parameter here, an assignment below and a getter carrying the same key.
     */
    @JsonCreator
    public CreditPurchaseResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("rider_account") RiderAccountInfo riderAccount,
                                  @JsonProperty("credit_purchase_options_new") List<PaymentOption> creditPurchaseOptions,
                                  @JsonProperty("buy_rides_info") AutorefillPage buyRidesInfo,
                                  @JsonProperty("message") String message,
                                  @JsonProperty("app_url") String appUrl,
                                  @JsonProperty("bt_public_key") String braintreePublicKey,
                                  @JsonProperty("waive_surcharge_threshold") int waiveSurchargeThreshold,
                                  @JsonProperty("subscription_purchase_options") List<TermOption> subscriptionPurchaseOptions,
                                  @JsonProperty("buy_subscription_info") AutoRenewTexts buySubscriptionInfo,
                                  @JsonProperty("personas") PersonaList personas,
                                  @JsonProperty("server_provider") int serverProvider,
                                  @JsonProperty("promo_codes_info") MenuItem2 promoCodeInfo,
                                  @JsonProperty("wav_info") WavInfo wavInfo,
                                  @JsonProperty("concessions_setting") FormMenu concessionsSettings) {
        super(uuid);
        this.riderAccount = riderAccount;
        this.creditPurchaseOptions = creditPurchaseOptions;
        this.buyRidesInfo = buyRidesInfo;
        this.message = message;
        this.appUrl = appUrl;
        this.braintreePublicKey = braintreePublicKey;
        this.waiveSurchargeThreshold = waiveSurchargeThreshold;
        this.subscriptionPurchaseOptions = subscriptionPurchaseOptions;
        this.buySubscriptionInfo = buySubscriptionInfo;
        this.personas = personas;
        this.serverProvider = serverProvider;
        this.mPromoCodeInfo = promoCodeInfo;
        this.mWavInfo = wavInfo;
        this.concessionSettings = concessionsSettings;
    }

    @JsonProperty("app_url")
    public String getAppUrl() {
        return appUrl;
    }

    @JsonProperty("bt_public_key")
    public String getBraintreePublicKey() {
        return braintreePublicKey;
    }

    @JsonProperty("buy_rides_info")
    public AutorefillPage getBuyRidesInfo() {
        return buyRidesInfo;
    }

    @JsonProperty("buy_subscription_info")
    public AutoRenewTexts getBuySubscriptionInfo() {
        return buySubscriptionInfo;
    }

    @JsonProperty("concessions_setting")
    public FormMenu getConcessionSettings() {
        return concessionSettings;
    }

    @JsonProperty("credit_purchase_options_new")
    public List<PaymentOption> getCreditPurchaseOptions() {
        return creditPurchaseOptions;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("personas")
    public PersonaList getPersonas() {
        return personas;
    }

    @JsonProperty("promo_codes_info")
    public MenuItem2 getPromoCodeInfo() {
        return mPromoCodeInfo;
    }

    @JsonProperty("rider_account")
    public RiderAccountInfo getRiderAccount() {
        return riderAccount;
    }

    @JsonProperty("server_provider")
    public int getServerProvider() {
        return serverProvider;
    }

    @JsonProperty("subscription_purchase_options")
    public List<TermOption> getSubscriptionPurchaseOptions() {
        return subscriptionPurchaseOptions;
    }

    @JsonProperty("waive_surcharge_threshold")
    public int getWaiveSurchargeThreshold() {
        return waiveSurchargeThreshold;
    }

    /**
     * Replaces the parsed personas; getPersonas and later serialization return the new value under
     * "personas".
     */
    public void setPersonas(PersonaList personas) {
        this.personas = personas;
    }

    /**
     * Replaces the parsed account; later serialization writes the new value under "rider_account".
     */
    public void setRiderAccount(RiderAccountInfo riderAccount) {
        this.riderAccount = riderAccount;
    }

    /**
     * Repeats the field's NON_NULL rule so the getter and the field agree on omitting null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("wav_info")
    public WavInfo getWavInfo() {
        return mWavInfo;
    }
}
