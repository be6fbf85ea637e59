package via.rider.model.account;

public class GuestAccountModel extends AccountModel implements com.brandongogetap.stickyheaders.e.a_2 {
    public GuestAccountModel() {
        super(true, null);
    }
}
