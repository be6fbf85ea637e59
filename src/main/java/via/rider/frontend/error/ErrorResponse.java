/*
 * Holds the JSON shape shared by every error body: message, announcement, error code and uuid.
 */
package via.rider.frontend.error;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;

/**
 * Jackson builds it through the annotated constructor, and any key missing from the body leaves
 * that field null.
 */
public class ErrorResponse
{

    private final String message;
    private final Announcement announcement;
    private final String error;

    /**
     * When the object is serialized, NON_NULL leaves out uuid if it is null.
     */
    @JsonProperty("uuid")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String uuid;


    @JsonCreator
    ErrorResponse(@JsonProperty("message") String message,  @JsonProperty("announcement") Announcement announcement,
                  @JsonProperty("error") String error, @JsonProperty("uuid") String uuid)
    {
        this.message = message;
        this.announcement = announcement;
        this.error = error;
        this.uuid = uuid;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement()
    {
        return announcement;
    }

    @JsonProperty("error")
    public String getError()
    {
        return error;
    }

    @JsonProperty("message")
    public String getMessage()
    {
        return message;
    }

    @JsonProperty("uuid")
    public String getUuid()
    {
        return uuid;
    }
}
