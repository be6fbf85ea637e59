/*
 * Soft keyboard helpers built on the context's input method service; each method does nothing when
 * the context is null or the service is missing.
 */
package via.rider.infra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public class KeyboardUtils {

    @Nullable
    private static InputMethodManager getInputMethodManager(@Nullable Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(@Nullable Context context) {
        // Only an Activity can give a focused view or window, so other contexts are ignored.
        if (context instanceof Activity) {
            View focused = ((Activity) context).getCurrentFocus();
            // With nothing focused, the decor view is used, since hiding needs some view's window
            // token.
            hideKeyboard(context, focused != null ? focused : ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void hideKeyboard(@Nullable Context context, @Nullable View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(@Nullable Context context) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null) {
            // This toggles, so a call while the keyboard is already up can close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void forceShowKeyboard(@Nullable View view, @Nullable Context context) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null) {
            // Focus is requested first so that the input method has a focused view to attach to.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
