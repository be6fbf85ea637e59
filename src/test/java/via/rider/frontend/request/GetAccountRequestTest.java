/*
 * Runs real request classes against the StartApp backend stub. The test logs a rider in, uses the
 * returned session to fetch the account, and shows that the same rider id with a different token
 * is refused with an AuthError.
 */
package via.rider.frontend.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import start.StartApp;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.identity.AccountType;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.frontend.response.IdentityResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.util.ClientInfoProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class GetAccountRequestTest {

    /**
     * Idles the main looper up to five times until a listener has set the result. It returns null
     * if none arrives, so the caller fails with a NullPointerException or a "null" assertion
     * message.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 5 && result.get() == null; i++) {
            StartApp.idle();
        }
        return result.get();
    }

    @Test
    public void loggedInRiderGetsTheAccountTheBackendHoldsAndAStaleSessionIsRefused() throws Exception {
        StartApp.backend.addRider("Dana", "Levi", "dana@example.com", "+12025550123", "secret1");
        ClientContext client = new ClientInfoProvider(RuntimeEnvironment.getApplication()).buildRequestInfo();

        AtomicReference<IdentityResponse> identity = new AtomicReference<>();
        // The error listener does nothing, so a failed login only shows up as a null result from
        // await.
        new LoginRequest("dana@example.com", "secret1", 1L, client, null, identity::set, error -> {
        }).send();
        AuthSession session = await(identity).getWhoAmI();

        AtomicReference<CreditPurchaseResponse> account = new AtomicReference<>();
        new GetAccountRequest(session, 1L, client, false, account::set, error -> {
        }).send();
        assertEquals("dana@example.com", await(account).getRiderAccount().getRiderProfile().getContact().getEmail());

        AtomicReference<APIError> refused = new AtomicReference<>();
        // Same account type and id as the real session but a different token, so only the token
        // can cause the refusal.
        new GetAccountRequest(new AuthSession(AccountType.RIDER, session.getId(), "stale"), 1L, client, false,
                response -> {
                }, refused::set).send();
        // The message argument is evaluated first, so it waits for the error before the instanceof
        // check.
        assertTrue(String.valueOf(await(refused)), refused.get() instanceof AuthError);
    }
}
