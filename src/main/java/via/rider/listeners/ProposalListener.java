/*
 * Notified with the drawer item and menu item of a selected proposal.
 */
package via.rider.listeners;

import via.rider.frontend.menu.MenuItem2;
import via.rider.model.DrawerMenuItem;

public interface ProposalListener {
    void onProposalSelected(DrawerMenuItem drawerMenuItem, MenuItem2 menuItem);
}
