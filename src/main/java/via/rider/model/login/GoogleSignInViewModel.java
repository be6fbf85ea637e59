/*
 * Runs Google sign-in on top of the shared sign-in logic. startGoogleSignIn builds a Google
 * sign-in client that requests an ID token for the given server client ID plus email and profile,
 * signs out through signOut2, and only then launches the sign-in screen for a result.
 * logSsoLoginSuccess sends login-success analytics with a caller-chosen provider.
 */
package via.rider.model.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.signup.LoginSuccessEvent;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;

/**
 * Model for Google Sign in process
 */
public class GoogleSignInViewModel extends SignInViewModel {

    static {
        ViaLogger.getLogger(GoogleSignInViewModel.class);
    }

    public void startGoogleSignIn(Activity activity, String oauthId, int requestCode) {
        GoogleSignInClient client = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(oauthId)
                        .requestEmail()
                        .requestProfile()
                        .build());

        // The intent is taken now but launched from the sign-out completion listener, so the
        // result returns to the activity under requestCode only after signOut completes.
        final Intent intent = client.getSignInIntent();
        // sign out first, then start the sign-in flow
        signOut2(activity, oauthId, task -> activity.startActivityForResult(intent, requestCode));
    }

    @Override
    public void signOut2(Activity activity, String oauthId, @Nullable OnCompleteListener listener) {
        // The client is rebuilt with the same options as in startGoogleSignIn, so sign-out acts on
        // the same sign-in configuration.
        GoogleSignInClient client = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(oauthId)
                        .requestEmail()
                        .requestProfile()
                        .build());

        // The listener is registered against the activity, so the Tasks API removes it when the
        // activity stops.
        client.signOut().addOnCompleteListener(activity, listener);
    }

    /**
     * Same as logWebLoginSuccess, except that the given providerName goes to LoginSuccessEvent
     * instead of the fixed "sso"; new_user is sent as "1" or "0".
     */
    public void logSsoLoginSuccess(boolean newRider, String email, String thirdPartyName, String eventType, String providerName) {
        AnalyticsLogger.logCustomProperty(
                "webpage_login_success",
                MParticle.EventType.Transaction,
                new HashMap<String, String>() {
                    {
                        put("3rd_party_name", thirdPartyName);
                        put("new_user", newRider ? "1" : "0");
                    }
                });
        AnalyticsTracker.getInstance().logEvent(new LoginSuccessEvent(eventType, email, providerName));
    }
}
