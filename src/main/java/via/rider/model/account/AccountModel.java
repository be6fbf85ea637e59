/*
 * Abstract base for account entries: holds an active flag and an optional support-list rider item,
 * both set once in the constructor and then only read.
 */
package via.rider.model.account;

import via.rider.frontend.support.SupportListItem;

public abstract class AccountModel {
    private boolean active;
    private SupportListItem rider;

    public AccountModel(
            boolean active,
            SupportListItem rider) {
        this.active = active;
        this.rider = rider;
    }

    public SupportListItem getRider() {
        return rider;
    }

    public boolean isActive() {
        return active;
    }
}
