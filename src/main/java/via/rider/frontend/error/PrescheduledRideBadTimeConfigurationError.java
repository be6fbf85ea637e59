/*
 * Extends APIError directly rather than TException, so it can carry the server's Announcement
 * along with message, error type and uuid.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

public class PrescheduledRideBadTimeConfigurationError extends APIError {
    public PrescheduledRideBadTimeConfigurationError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
