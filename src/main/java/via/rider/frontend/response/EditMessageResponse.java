/*
 * Holds the result of an edit request as built by Jackson: an optional message and whether the
 * phone must be verified after the edit.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class EditMessageResponse extends BaseResponse {

    /**
     * Left out of serialized output when null.
     */
    @JsonProperty(value = "message")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String mMessage;
    /**
     * A primitive, so a response without should_verify_phone_on_edit yields false.
     */
    private boolean mShouldVerifyPhone;

    @JsonCreator
    public EditMessageResponse(@JsonProperty(value = "uuid") String uuid,
                               @JsonProperty(value = "message") String resultMessage,
                               @JsonProperty(value = "should_verify_phone_on_edit") boolean shouldVerifyPhoneOnEdit) {
        super(uuid);
        mMessage = resultMessage;
        mShouldVerifyPhone = shouldVerifyPhoneOnEdit;
    }

    @JsonProperty(value = "message")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty(value = "should_verify_phone_on_edit")
    public boolean isShouldVerifyPhone() {
        return mShouldVerifyPhone;
    }
}
