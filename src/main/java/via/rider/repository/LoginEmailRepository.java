package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Repository holding the email of the last login; the email is not returned when that login was an IDM login.
 */
public class LoginEmailRepository extends BaseRepository {

    private static final String LOGIN_PREFS = "via.rider.repository.LOGIN_PREFS";
    private static final String LOGIN_EMAIL = "via.rider.repository.LOGIN_EMAIL";
    private static final String IS_IDM_LOGIN = "via.rider.repository.IS_IDM_LOGIN";

    public LoginEmailRepository(Context context) {
        super(context, LOGIN_PREFS);
    }

    public String getLastLoginEmail() {
        // While the IDM flag is set, this returns an empty string even though a saved email
        // remains stored. With no email saved, it is also empty.
        return !isIdmLogin() ? getString(LOGIN_EMAIL, "") : "";
    }

    public void save(String email) {
        // This leaves the IDM flag untouched; it is set separately through setIsIdmLogin.
        setString(LOGIN_EMAIL, email);
    }

    public void setIsIdmLogin(boolean isIdmLogin) {
        setBoolean(IS_IDM_LOGIN, isIdmLogin);
    }

    public boolean isIdmLogin() {
        return getBoolean(IS_IDM_LOGIN, false);
    }
}
