/*
 * Checks that CredentialsRepository stores a rider id and token beyond the object that saved them,
 * and rebuilds them as a rider AuthSession. A session only appears when both the id and a
 * non-empty token are present.
 */
package via.rider.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import via.rider.frontend.identity.AccountType;
import via.rider.frontend.identity.AuthSession;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CredentialsRepositoryTest {

    @Test
    public void savedCredentialsComeBackAsARiderSessionInAnotherInstance() {
        new CredentialsRepository(RuntimeEnvironment.getApplication()).saveCredentials(42L, "token-1");

        // A second instance reads the values, so they went to storage, not just to fields of the
        // first one.
        AuthSession session = new CredentialsRepository(RuntimeEnvironment.getApplication()).getCredentials().get();

        assertEquals(AccountType.RIDER, session.getAccountType());
        // The id comes back boxed as a Long.
        assertEquals(Long.valueOf(42L), session.getId());
        assertEquals("token-1", session.getAuthToken());
    }

    @Test
    public void noSessionWithoutBothRiderIdAndToken() {
        CredentialsRepository repository = new CredentialsRepository(RuntimeEnvironment.getApplication());
        // Nothing has been saved in this test, so there is no session and no rider id.
        assertFalse(repository.getCredentials().isPresent());
        assertNull(repository.getRiderId());

        // An id with an empty token is still not enough for a session.
        repository.saveCredentials(42L, "");

        assertFalse(repository.getCredentials().isPresent());
    }
}
