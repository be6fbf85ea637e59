/*
 * Helpers that drive Robolectric activities the way a rider would. They find views by their shown
 * text, click or touch them, and read the intent an activity starts so the test can build the next
 * screen from it. Each wait is a bounded loop over StartApp.idle, so a screen that never comes
 * fails an assertion instead of hanging. Dialog helpers work on the latest dialog Robolectric
 * tracks. The view-tree searches recurse depth first through ViewGroup children. The usual order
 * is to act, then call next, then build the returned intent with Robolectric.
 */
package via.rider.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;
import start.StartApp;

/** Steps the sign-up and log-in tests share: following started screens and reading and answering dialogs. */
public final class FlowSteps {

    /**
     * Only static helpers live here; the private constructor keeps the class from being
     * instantiated.
     */
    private FlowSteps() {
    }

    /** The next screen the activity starts, once the server has answered. */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        // There are at most five idle rounds, and the loop ends as soon as the shadow reports a
        // started activity; getNextStartedActivity removes the intent it returns, so it can be
        // read only once.
        for (int i = 0; i < 5 && next == null; i++) {
            StartApp.idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // If nothing started, the failure message carries the screen description and the texts of
        // any showing dialog, so a refusal shown in a dialog appears in the failure.
        assertNotNull(StartApp.screen(activity) + " " + dialogTexts(), next);
        return next;
    }

    /** From the launcher to the phone screen, as the onboarding's "get started" opens it. */
    public static LoginPhoneActivity openPhoneLogin() throws Exception {
        ActivityController<? extends Activity> controller = StartApp.launch();
        // This brings the launcher to a resumed, visible state so its views can be found and
        // clicked.
        controller.start().postCreate(null).resume().visible();
        // The get-started button may appear only after later work runs, so up to five idle rounds
        // wait for it; if it never appears, the click below throws a NullPointerException.
        for (int i = 0; i < 5 && controller.get().findViewById(R.id.btnGetStarted) == null; i++) {
            StartApp.idle();
        }
        controller.get().findViewById(R.id.btnGetStarted).performClick();
        // next asserts that the click started an activity, and that intent is built into a fully
        // set-up phone screen.
        return Robolectric.buildActivity(LoginPhoneActivity.class, next(controller.get())).setup().get();
    }

    /** Types a verification code into the code screen's boxes, one character a box. */
    public static void enterCode(EnterVerificationCodeActivity screen, String code) {
        // Box i is found by the tag autoEtCodeChar_i, so a four-character code fills the boxes
        // tagged 0 to 3. The code must not be longer than the number of boxes, or findViewWithTag
        // yields null.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) screen.findViewById(R.id.inputCodeView).findViewWithTag("autoEtCodeChar_" + i))
                    .setText(code.substring(i, i + 1));
        }
    }

    /**
     * This gathers every non-empty text of the latest dialog in tree order. It returns an empty
     * list when no dialog was shown or the latest one is closed, so it is usable in failure
     * messages at any time.
     */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * This clicks the first view in the latest dialog whose text equals the given text. The result
     * of clickText is dropped, so a text that matches nothing leaves the dialog as it was.
     */
    static void clickDialogButton(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Opens the side menu from the toolbar's menu button; the host draws no frames, so they are drawn here while the drawer slides in. */
    public static void openSideMenu(Activity map) throws InterruptedException {
        map.findViewById(R.id.rlDrawerMenuButton).performClick();
        slideIn(map);
    }

    static void slideIn(Activity map) throws InterruptedException {
        View screen = map.getWindow().getDecorView();
        // The bitmap only serves as a canvas to draw into, and its pixels are never read.
        // Bitmap.createBitmap rejects a zero width or height, so the activity must already be laid
        // out.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        DrawerLayout drawer = map.findViewById(R.id.drawerLayout);
        // There are at most ten idle-and-draw rounds, ending early once the start drawer reports
        // open. After ten rounds the method returns without failing, leaving any check to the
        // caller.
        for (int i = 0; i < 10 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            StartApp.idle();
            screen.draw(new Canvas(frame));
        }
    }

    /** Taps the shown text as the rider does: the control it lies on. */
    public static void tap(Activity activity, String text) {
        // Only visible views are searched, and the first match in depth-first order wins.
        View view = shown(activity.getWindow().getDecorView(), text);
        assertNotNull(StartApp.screen(activity), view);
        View control = view;
        // This climbs from the matched text to the nearest ancestor with a click listener, so a
        // label inside a clickable row clicks the row. If no ancestor has a listener, the topmost
        // view is clicked.
        while (!control.hasOnClickListeners() && control.getParent() instanceof View) {
            control = (View) control.getParent();
        }
        control.performClick();
    }

    /** A finger's touch at the control's centre, which goes to whatever the window shows there. */
    static void touch(View window, View control) {
        // The assertion fails when the control was not found, for example when shown returned
        // null.
        assertNotNull(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // A control at window position (100, 200) sized 80 by 40 is touched at (140, 220).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching to the window rather than to the control lets the touch land on whatever
        // covers that point. A down and an up event 50 ms apart make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View shown(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search skips it. Only the
        // view's own flag is checked, because the recursion from the root has already passed its
        // parents.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike shown, this search ignores visibility. A matching view without a click listener makes
     * performClick return false, so the search goes on to later matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // length() > 0 leaves out empty text views, while hidden views are still read.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
