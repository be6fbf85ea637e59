/*
 * Holds one "message" string alongside the uuid, which is handed to BaseResponse. The Jackson
 * creator fills it, and the getter emits it under the same key.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

public class MessageResponse2 extends BaseResponse {

    private String message;

    @JsonCreator
    public MessageResponse2(@JsonProperty("uuid") String uuid,
                            @JsonProperty("message") String message){
        super(uuid);
        this.message = message;

    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

}
