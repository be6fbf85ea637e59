/*
 * Sign-in model whose signOut2 does nothing: no account is signed out and the listener is never
 * called.
 */
package via.rider.model.login;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;

public class NoOpSignInViewModel extends SignInViewModel {

    @Override
    public void signOut2(Activity activity, String serverClientId, @Nullable OnCompleteListener listener) {
    }
}
