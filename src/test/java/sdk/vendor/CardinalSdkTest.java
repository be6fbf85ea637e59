/*
 * Checks that CardinalSdk.start stores the account parameters and builds the session setup.
 * Changing the JSON after start leaves the stored merchantId unchanged, so the handler keeps its
 * own copy. The true argument marks the session as staging, and the app package comes from the
 * context.
 */
package sdk.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardinalSdkTest {

    @Test
    public void startKeepsTheAccountAndSetsUpTheSession() throws Exception {
        JSONObject account = new JSONObject().put("merchantId", "m-42");

        CardinalSdk.getInstance().start(RuntimeEnvironment.getApplication(), account, true);
        // This mutation after start must not reach the stored parameters.
        account.put("merchantId", "changed later");

        assertEquals("m-42", CardinalSdk.getInstance().getHandler().getAccountParams().getString("merchantId"));
        assertTrue(CardinalSdk.getInstance().getHandler().getSessionSetup().isStaging());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                CardinalSdk.getInstance().getHandler().getSessionSetup().getAppPackage());
    }
}
