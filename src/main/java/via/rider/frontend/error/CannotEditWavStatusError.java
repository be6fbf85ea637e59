/*
 * Extends APIError directly rather than TException, so it can also carry an Announcement alongside
 * its message, error type and uuid.
 */
package via.rider.frontend.error;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.frontend.error.APIError;

public class CannotEditWavStatusError extends APIError {
    public CannotEditWavStatusError(String message, Announcement announcement, String error, String uuid) {
        super(message, announcement, error, uuid);
    }
}
