/*
 * Immutable error payload that Jackson reads from the JSON keys message, error and announcement
 * through the annotated constructor and writes back under the same keys through the getters.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.infra.entity.announcement.Announcement;

/**
 * An error the server reports inside a successful response.
 */
public class ApiError implements Serializable {

    private final String mMessage;
    private final String mError;
    /**
     * The constructor checks nothing, so any field may be null when its key is absent.
     */
    private final Announcement mAnnouncement;

    @JsonCreator
    public ApiError(@JsonProperty("message") String message,
                    @JsonProperty("error") String error,
                    @JsonProperty("announcement") Announcement announcement) {
        mMessage = message;
        mError = error;
        mAnnouncement = announcement;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("error")
    public String getError() {
        return mError;
    }

    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return mAnnouncement;
    }
}
