/*
 * Stores one boolean, whether the verification email was resent, under a fixed key in a
 * preferences file of its own; the class offers only a setter.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

public class EmailVerificationRepository extends BaseRepository {

    private static final String EMAIL_VERIFICATION_PREFS = "via.rider.repository.EMAIL_VERIFICATION_PREFS";
    private static final String EMAIL_RESENT = "via.rider.repository.EMAIL_RESENT";

    public EmailVerificationRepository(Context context) {
        super(context, EMAIL_VERIFICATION_PREFS);
    }

    public void setEmailResent(boolean resent) {
        setBoolean(EMAIL_RESENT, resent);
    }
}
