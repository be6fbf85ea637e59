/*
 * Notified with the action of the announcement button that was clicked.
 */
package via.rider.listeners;

import via.rider.infra.entity.announcement.AnnouncementButtonAction;

public interface AnnouncementActionListener {
  void onButtonClicked(AnnouncementButtonAction buttonAction);
}
