/*
 * Checks the single-code promo step: the screen starts with the code passed in the "promo_code"
 * extra, and the toolbar button finishes it with RESULT_OK and the entered code under
 * PROMOCODE_EXTRA.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class PromoCodeActivityTest {

    @Test
    public void theSignUpPromoStepHandsTheTypedCodeBack() {
        PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromoCodeActivity.class).putExtra("promo_code", "OLD1"))
                .setup().get();
        EditText code = activity.findViewById(R.id.promoCodeEntry);
        assertEquals("OLD1", code.getText().toString());
        // Leading and trailing spaces are typed on purpose; the returned value is expected without
        // them, so the screen trims what the rider typed.
        code.setText(" WELCOME10 ");
        activity.findViewById(R.id.toolbar_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // " WELCOME10 " comes back as "WELCOME10", and the prefilled "OLD1" is replaced.
        assertEquals("WELCOME10", shadowOf(activity).getResultIntent().getStringExtra(PromoCodeActivity.PROMOCODE_EXTRA));
    }
}
