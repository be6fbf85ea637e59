/*
 * What the frontend needs from every response: an optional Announcement and the error type name.
 */
package via.rider.infra.frontend;

import via.rider.infra.entity.announcement.Announcement;

public interface IBaseResponse {

    Announcement getAnnouncement();

    String getErrorType();
}
