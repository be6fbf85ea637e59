/*
 * Java-serializable response that carries nothing but the uuid it hands to BaseResponse.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * Response with no additional values
 */
public class SimpleResponse extends BaseResponse implements Serializable {
    public SimpleResponse(@JsonProperty("uuid") String uuid) {
        super(uuid);
    }
}
