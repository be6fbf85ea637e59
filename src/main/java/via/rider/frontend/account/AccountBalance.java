/*
 * Holds a rider's account balance as read from JSON. Jackson builds it through the annotated
 * constructor, and the getters write it back under the same snake_case keys. Every field is final
 * and set once, so an instance cannot change after creation. All fields use boxed or reference
 * types, so a key missing from the input leaves its field null.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.payment2.RequirementLevel;

public class AccountBalance implements Serializable {

    /**
     * Numeric balance, kept next to a separately supplied display string; this class never derives
     * one from the other.
     */
    private final Integer balance;

    private final Double balanceRideCredit;

    private final String balanceAsString;

    private final String balanceRideCreditLeft;

    private final Boolean doAutoRefill;

    /**
     * Read and written under multiple_currency_str, but exposed through getMultiCurrencyMessage
     * rather than a getter named after the field.
     */
    private final String multiCurrencyStr;

    private final String balanceWithoutPassAsString;

    /**
     * Bound to the billing_type key; Jackson maps the JSON value onto RequirementLevel when it
     * calls the constructor.
     */
    private final RequirementLevel mBillingType;

    /**
     * Jackson passes one argument per key, and no value is checked or defaulted, so nulls pass
     * straight into the fields.
     */
    @JsonCreator
    public AccountBalance(@JsonProperty("balance") Integer balance,
                          @JsonProperty("balance_ride_credit") Double balanceRideCredit,
                          @JsonProperty("balance_str") String balanceAsString,
                          @JsonProperty("balance_ride_credit_left_str") String balanceRideCreditLeft,
                          @JsonProperty("do_auto_refill") Boolean doAutoRefill,
                          @JsonProperty("multiple_currency_str") String multiCurrencyStr,
                          @JsonProperty("balance_without_subscription_str") String balanceWithoutPassAsString,
                          @JsonProperty("billing_type") RequirementLevel billingType){
        this.balance = balance;
        this.balanceRideCredit = balanceRideCredit;
        this.balanceAsString = balanceAsString;
        this.balanceRideCreditLeft = balanceRideCreditLeft;
        this.doAutoRefill = doAutoRefill;
        this.multiCurrencyStr = multiCurrencyStr;
        this.balanceWithoutPassAsString = balanceWithoutPassAsString;
        mBillingType = billingType;
    }

    @JsonProperty("balance")
    public Integer getBalance() {
        return balance;
    }

    @JsonProperty("balance_str")
    public String getBalanceAsString() {
        return balanceAsString;
    }

    @JsonProperty("balance_ride_credit")
    public Double getBalanceRideCredit() {
        return balanceRideCredit;
    }

    @JsonProperty("balance_ride_credit_left_str")
    public String getBalanceRideCreditLeft() {
        return balanceRideCreditLeft;
    }

    @JsonProperty("balance_without_subscription_str")
    public String getBalanceWithoutPassAsString() {
        return balanceWithoutPassAsString;
    }

    @JsonProperty("billing_type")
    public RequirementLevel getBillingType() {
        return mBillingType;
    }

    @JsonProperty("do_auto_refill")
    public Boolean getDoAutoRefill() {
        return doAutoRefill;
    }

    @JsonProperty("multiple_currency_str")
    public String getMultiCurrencyMessage() {
        return multiCurrencyStr;
    }

}
