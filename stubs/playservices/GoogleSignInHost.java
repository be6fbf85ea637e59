package playservices;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Stand-in for the sign-in module of the Google Play services app, absent under Robolectric (robolectric.properties
 * registers this shadow of {@link GoogleSignInClient} and {@link Accounts}, the one of {@link GoogleSignIn}): the
 * client's sign-in intent opens the account picker, which {@link #answer} plays (the host, StartApp, hands its answer
 * to the activity). It answers with the Google account a test set with {@link #setAccount}, whose id token (a JWT,
 * unsigned) carries its id, email and name and the server client id the app asked the token for, or cancelled when
 * none is set. {@code GoogleSignInAccount.zaa} is the SDK's own name for its factory of accounts.
 */
@Implements(GoogleSignInClient.class)
public class GoogleSignInHost {
    public static final String ACTION_SIGN_IN = "playservices.GoogleSignInHost.SIGN_IN";
    private static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    private static final String EXTRA_ID_TOKEN = "id_token";
    private static String email;
    private static String name;

    @RealObject
    private GoogleSignInClient client;

    /** The Google account the picker answers with from now on; none (null) cancels. */
    public static void setAccount(String email, String name) {
        GoogleSignInHost.email = email;
        GoogleSignInHost.name = name;
    }

    @Implementation
    protected Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, ((GoogleSignInOptions) client.getApiOptions()).getServerClientId());
    }

    @Implementation
    protected Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    /** The account picker's answer to the sign-in intent: the account set, or cancelled when none is. */
    public static Instrumentation.ActivityResult answer(Intent signIn) {
        if (email == null) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        String id = String.valueOf(email.hashCode() & 0x7fffffff);
        String token;
        try {
            token = part(new JSONObject().put("alg", "none")) + "." + part(new JSONObject().put("sub", id)
                    .put("aud", signIn.getStringExtra(EXTRA_SERVER_CLIENT_ID))
                    .put("email", email).put("name", name)) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_EMAIL, email).putExtra(Intent.EXTRA_TEXT, name)
                .putExtra(EXTRA_ID_TOKEN, token).putExtra(Intent.EXTRA_UID, id));
    }

    private static String part(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** Reads the picker's answer: its account, or the cancelled status. */
    @Implements(GoogleSignIn.class)
    public static class Accounts {

        @Implementation
        protected static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
            if (data == null || !data.hasExtra(EXTRA_ID_TOKEN)) {
                return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
            }
            String name = data.getStringExtra(Intent.EXTRA_TEXT);
            int space = name.indexOf(' ');
            return Tasks.forResult(GoogleSignInAccount.zaa(data.getStringExtra(Intent.EXTRA_UID),
                    data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(Intent.EXTRA_EMAIL), name,
                    space < 0 ? name : name.substring(0, space), space < 0 ? null : name.substring(space + 1), null,
                    System.currentTimeMillis() / 1000 + 3600, data.getStringExtra(Intent.EXTRA_UID), Collections.emptySet()));
        }
    }
}
