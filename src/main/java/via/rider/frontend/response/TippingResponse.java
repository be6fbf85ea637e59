/*
 * Carries the tipping choices: plain string options, TipOption objects, an optional chosen index,
 * texts, a driver photo URL, a currency and an optional manual tip option. Beyond storing values,
 * the creator does one thing: it marks the manual tipping object as custom, so consumers see that
 * flag without setting it. Most fields are final; mPreSelected is not, but it has no setter here.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.TipOption;
import via.rider.infra.frontend.response.BaseResponse;

public class TippingResponse extends BaseResponse {
    private final List<String> tippingOptions;
    private final String text;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("chosen_index")
    private final Integer chosenIndex;
    private final String mTitle;
    private final List<TipOption> mTippingObjects;
    /**
     * A primitive, so a missing "pre_selected" key gives false.
     */
    private boolean mPreSelected;
    private final String mDriverPhotoUrl;
    private final String mCurrency;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("manual_tipping_object")
    private final TipOption mManualTippingObject;

    @JsonCreator
    public TippingResponse(@JsonProperty("uuid") String uuid,
                           @JsonProperty("tipping_options") List<String> tippingOptions,
                           @JsonProperty("text") String text,
                           @JsonProperty("chosen_index") Integer chosenIndex,
                           @JsonProperty("title") String title,
                           @JsonProperty("tipping_objects") List<TipOption> tippingObjects,
                           @JsonProperty("pre_selected") boolean preSelected,
                           @JsonProperty("driver_photo_url") String driverPhotoUrl,
                           @JsonProperty("currency") String currency,
                           @JsonProperty("manual_tipping_object") TipOption manualTippingObject) {
        super(uuid);
        this.tippingOptions = tippingOptions;
        this.text = text;
        this.chosenIndex = chosenIndex;
        mTitle = title;
        mTippingObjects = tippingObjects;
        mPreSelected = preSelected;
        mDriverPhotoUrl = driverPhotoUrl;
        mCurrency = currency;
        mManualTippingObject = manualTippingObject;

        // Runs after assignment, so the flag lands on the same object the getter returns, and any
        // other holder of that TipOption sees it too. It is skipped when the key was absent, which
        // leaves the field null and, through NON_NULL, the key out of serialized output.
        if (mManualTippingObject != null) {
            mManualTippingObject.setCustom(true);
        }
    }

    @JsonProperty("chosen_index")
    public Integer getChosenIndex() {
        return chosenIndex;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return mCurrency;
    }

    @JsonProperty("driver_photo_url")
    public String getDriverPhotoUrl() {
        return mDriverPhotoUrl;
    }

    @JsonProperty("manual_tipping_object")
    public TipOption getManualTippingObject() {
        return mManualTippingObject;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    @JsonProperty("tipping_objects")
    public List<TipOption> getTippingObjects() {
        return mTippingObjects;
    }

    @JsonProperty("tipping_options")
    public List<String> getTippingOptions() {
        return tippingOptions;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("pre_selected")
    public boolean isPreSelected() {
        return mPreSelected;
    }
}
