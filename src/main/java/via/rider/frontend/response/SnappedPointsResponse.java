/*
 * Holds snapped waypoints plus optional error details, read from "snappedPoints" (camelCase,
 * unlike the snake_case keys elsewhere) and "error". Jackson fills ErrorDetails directly through
 * its annotated package-private fields, without a constructor or setters.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.geocode.Waypoint;
import via.rider.infra.frontend.response.BaseResponse;

public class SnappedPointsResponse extends BaseResponse {

    private List<Waypoint> mSnappedPoints;
    private ErrorDetails mError;

    /**
     * @param waypoints the snapped points.
     * @param error the error details, if any.
     */
    @JsonCreator
    public SnappedPointsResponse(@JsonProperty("uuid") String uuid,
                                 @JsonProperty("snappedPoints") List<Waypoint> waypoints,
                                 @JsonProperty("error") ErrorDetails error) {
        super(uuid);
        mSnappedPoints = waypoints;
        mError = error;
    }

    @JsonProperty("error")
    public ErrorDetails getError() {
        return mError;
    }

    @JsonProperty("snappedPoints")
    public List<Waypoint> getSnappedPoints() {
        return mSnappedPoints;
    }

    /**
     * Has only the implicit no-argument constructor, so Jackson creates it empty and sets fields
     * directly. A missing "code" leaves the int at 0, and missing strings stay null.
     */
    public static class ErrorDetails {

        @JsonProperty("code")
        int code;
        @JsonProperty("message")
        String message;
        @JsonProperty("status")
        String status;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

    }
}
