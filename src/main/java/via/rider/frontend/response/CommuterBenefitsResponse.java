/*
 * Response carrying a list of strings read from the commuter_benefits_bins key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.infra.frontend.response.BaseResponse;

public class CommuterBenefitsResponse extends BaseResponse {

    private List<String> mCBBins;


    @JsonCreator
    public CommuterBenefitsResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("commuter_benefits_bins") List<String> mCBBins) {
        super(uuid);
        this.mCBBins = mCBBins;
    }

    @JsonProperty("commuter_benefits_bins")
    public List<String> getCBBins(){
        // The stored list itself is returned, not a copy; it is null when the key is absent.
        return mCBBins;
    }

}
