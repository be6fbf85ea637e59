/*
 * Abstract Jackson-mapped base for API responses, carrying an optional uuid, error message, error
 * type and announcement. Because of NON_NULL, null fields are left out when the object is
 * serialized. toString serializes the runtime object, including subclass properties, to JSON and
 * returns an empty string if that fails. The three constructors cover the full form, the error
 * form with no uuid, and the uuid-only success form.
 */
package via.rider.infra.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.IBaseResponse;

abstract public class BaseResponse implements IBaseResponse {

    /**
     * The unique id for the response.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("uuid")
    private final String uuid;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("errorMessage")
    private final String errorMessage;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("errorType")
    private final String errorType;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("announcement")
    protected Announcement announcement;


    /**
     * The full constructor, setting all four fields from the matching JSON properties.
     */
    @JsonCreator
    public BaseResponse(
            @JsonProperty("uuid") String uuid,
            @JsonProperty("errorMessage") String errorMessage,
            @JsonProperty("errorType") String errorType,
            @JsonProperty("announcement") Announcement announcement) {

        this.uuid = uuid;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
        this.announcement = announcement;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("announcement")
    @Override
    public Announcement getAnnouncement() { return announcement; }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("errorMessage")
    public String getErrorMessage() {
        return errorMessage;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("errorType")
    @Override
    public String getErrorType() {
        return errorType;
    }

    @JsonProperty("uuid")
    public String getUUID() {
        return uuid;
    }

    @Override
    public String toString() {
        try {
            // A new mapper is built on every call, and it serializes through the annotated
            // getters.
            final ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // Callers get an empty string rather than an exception when serialization fails.
            return "";
        }
    }

    /********* Response error construct *********/
    @JsonCreator
    public BaseResponse(
            @JsonProperty("errorMessage") String errorMessage,
            @JsonProperty("errorType") String errorType,
            @JsonProperty("announcement") Announcement announcement) {
        // The uuid stays null and is therefore omitted from serialized output.
        this.uuid = null;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
        this.announcement = announcement;
    }

    /********* No error construct *********/
    @JsonCreator
    public BaseResponse(@JsonProperty("uuid") String uuid) {
        // Error fields and the announcement are null, so serialized output contains only the uuid.
        this.uuid = uuid;
        this.errorMessage = null;
        this.errorType = null;
        this.announcement = null;
    }
}
