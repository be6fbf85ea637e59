/*
 * Callback receiving a selected drawer menu item along with its MenuItem2.
 */
package via.rider.listeners;

import via.rider.frontend.menu.MenuItem2;
import via.rider.model.DrawerMenuItem;

public interface DrawerMenuCallback {
    void onProposalSelected(DrawerMenuItem menuItem, MenuItem2 item);
}
