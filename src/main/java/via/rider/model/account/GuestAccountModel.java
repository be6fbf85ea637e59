/*
 * Always-active account entry with no rider item, marked as a sticky list header.
 */
package via.rider.model.account;

public class GuestAccountModel extends AccountModel implements com.brandongogetap.stickyheaders.exposed.StickyHeader {
    public GuestAccountModel() {
        super(true, null);
    }
}
