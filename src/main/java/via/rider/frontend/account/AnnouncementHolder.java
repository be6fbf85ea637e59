/*
 * Wraps a single optional Announcement under the announcement key, so Jackson can bind a payload
 * that carries one and write it back.
 */
package via.rider.frontend.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.entity.announcement.Announcement;

/**
 * Announcements holder
 */
public class AnnouncementHolder {

    /**
     * Package-private and not final, so code in this package can replace it after construction.
     * NON_NULL drops the key from the output when it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("announcement")
    Announcement announcement;

    @JsonCreator
    public AnnouncementHolder(@JsonProperty("announcement") Announcement announcement) {
        this.announcement = announcement;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("announcement")
    public Announcement getAnnouncement() {
        return this.announcement;
    }
}
