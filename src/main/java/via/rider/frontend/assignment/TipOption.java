/*
 * Represents one tip choice: titles and texts, an optional custom amount in cents, an optional
 * flat amount in cents, and a custom marker that exists only in memory. Jackson reads it through
 * the annotated constructor. The marker is ignored in JSON, so every deserialized option starts
 * non-custom until setCustom is called. equals compares the marker and the three texts, while
 * hashCode mixes the texts with the custom amount.
 */
package via.rider.frontend.assignment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class TipOption {

    /**
     * Left out of written JSON when null, as back_button_title is.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("custom_cents_amount")
    private Integer mCustomCentsAmount;

    /**
     * An Integer, so a missing flat_tip_amount_cents stays null rather than 0. Unlike the custom
     * amount, it is still written when null.
     */
    private Integer mFlatTipAmountCents;

    private String mSubtext;

    private String mSubtitle;

    private String mTitle;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("back_button_title")
    private String mBackButtonTitle;

    /**
     * Never read from or written to JSON; defaults to false.
     */
    @JsonIgnore
    private boolean mIsCustom;

    @JsonCreator
    public TipOption(@JsonProperty("subtext") String subtext,
                     @JsonProperty("subtitle") String subtitle,
                     @JsonProperty("title") String title,
                     @JsonProperty("custom_cents_amount") Integer amount,
                     @JsonProperty("back_button_title") String backButtonTitle,
                     @JsonProperty("flat_tip_amount_cents") Integer flatTipAmountCents) {
        mSubtext = subtext;
        mSubtitle = subtitle;
        mTitle = title;
        mCustomCentsAmount = amount;
        mBackButtonTitle = backButtonTitle;
        mFlatTipAmountCents = flatTipAmountCents;
    }

    /**
     * Two objects are equal only when their custom markers match and subtext, subtitle and title
     * are each non-null on this side and equal to the other's. A null text on this side makes two
     * distinct objects unequal, and the amounts are not compared.
     */
    @Override
    @JsonIgnore
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TipOption)) {
            return false;
        }
        TipOption option = (TipOption) other;
        return mIsCustom == option.isCustom()
            && mSubtext != null && mSubtext.equals(option.getSubtext())
            && mSubtitle != null && mSubtitle.equals(option.getSubtitle())
            && mTitle != null && mTitle.equals(option.getTitle());
    }

    @JsonProperty("custom_cents_amount")
    public Integer getAmount() {
        return mCustomCentsAmount;
    }

    @JsonProperty("back_button_title")
    public String getBackButtonTitle() {
        return mBackButtonTitle;
    }

    @JsonProperty("flat_tip_amount_cents")
    public Integer getFlatTipAmountCents() { return mFlatTipAmountCents; }

    @JsonProperty("subtext")
    public String getSubtext() {
        return mSubtext;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return mSubtitle;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @Override
    @JsonIgnore
    public int hashCode() {
        // Hashes subtext, subtitle, title and the custom amount with Arrays.hashCode, which
        // accepts null elements.
        return Arrays.hashCode(new Object[] { mSubtext, mSubtitle, mTitle, mCustomCentsAmount });
    }

    @JsonIgnore
    public boolean isCustom() {
        return mIsCustom;
    }

    @JsonProperty("custom_cents_amount")
    public void setAmount(Integer amount) {
        mCustomCentsAmount = amount;
    }

    @JsonIgnore
    public void setBackButtonTitle(String backButtonTitle) {
        mBackButtonTitle = backButtonTitle;
    }

    @JsonIgnore
    public void setCustom(boolean isCustom) {
        mIsCustom = isCustom;
    }

    @JsonIgnore
    public void setSubtext(String subtext) {
        mSubtext = subtext;
    }

    @JsonIgnore
    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    @JsonIgnore
    public void setTitle(String title) {
        mTitle = title;
    }

}
