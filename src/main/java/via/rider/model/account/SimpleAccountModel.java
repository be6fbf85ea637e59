/*
 * Concrete account entry; the one-argument constructor gives an entry with no rider item, so
 * getRider returns null.
 */
package via.rider.model.account;

import via.rider.frontend.support.SupportListItem;

public class SimpleAccountModel extends AccountModel {

    public SimpleAccountModel(
            boolean active,
            SupportListItem rider) {
        super(active, rider);
    }

    public SimpleAccountModel(
            boolean active) {
        super(active, null);
    }
}
