/*
 * Wraps a single "masked_phone" string from the server. The value is kept as received, and the
 * getter writes it back under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class MaskedPhoneResponse extends BaseResponse {

    private String mMaskedPhone;

    @JsonCreator
    public MaskedPhoneResponse(@JsonProperty("uuid") String uuid,
                               @JsonProperty("masked_phone") String maskedPhone) {
        super(uuid);
        mMaskedPhone = maskedPhone;
    }

    @JsonProperty("masked_phone")
    public String getMaskedPhone() {
        return mMaskedPhone;
    }
}
