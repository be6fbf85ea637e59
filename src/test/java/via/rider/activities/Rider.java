package via.rider.activities;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import pickup.carts.R;
import start.StartApp;

/** A rider of the backend, logged in, whose app was started as the launcher does, up to the map. */
final class Rider {
    final long id;
    final Activity map;

    Rider(String email, boolean withCard) throws Exception {
        // Masking to 12 bits keeps the suffix within 0..4095, so it always pads to four digits.
        // For example, 37 gives "+12025550037".
        id = StartApp.backend.addRider("Kim", "Lee", email, "+1202555" + String.format("%04d", email.hashCode() & 0xfff), "secret");
        if (withCard) {
            StartApp.backend.addCard(id, "4242");
        }
        StartApp.logIn(email, "secret");
        map = StartApp.openMap();
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        StartApp.idle();
    }

    /**
     * Reads the latest dialog. If no new dialog appeared, a dialog left open from an earlier step
     * is read again.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString();
    }
}
