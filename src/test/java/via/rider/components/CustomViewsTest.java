/*
 * Builds the app's custom views directly in a themed context, with no activity, and checks what
 * their constructors and attributes set up. Robolectric builds each attribute set, so a single
 * custom attribute can be tested on its own.
 */
package via.rider.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.SpannableString;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import via.rider.ViewIds;
import via.rider.components.pubtrans.MultilineSelectorView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    /**
     * Wrapping the application in AppTheme gives the views the theme attributes their layouts and
     * styles resolve against.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void checkedAttributeChecksTheImage() {
        // The checked attribute set to "true" makes the view start checked; the plain view built
        // with no attributes must default to unchecked.
        CheckableImageView checked = new CheckableImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.checked, "true").build());
        CheckableImageView plain = new CheckableImageView(context, Robolectric.buildAttributeSet().build());

        assertTrue(checked.isChecked());
        assertFalse(plain.isChecked());
    }

    @Test
    public void scaleCodeAttributeSetsTheScaleType() {
        ScalableImageView view = new ScalableImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.scaleCode, "6").build());

        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
    }

    @Test
    public void emailWarningStartsWithItsTextAndRefreshHidden() {
        EmailVerificationWarningView view = new EmailVerificationWarningView(context);

        // Right after construction, the email text and refresh icon must be gone and the attention
        // icon visible.
        assertEquals(View.GONE, view.findViewById(R.id.tvEmailVerification).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ivRefresh).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivAttention).getVisibility());
    }

    @Test
    public void multilineSelectorTitleIsTheViewItsPinnedIdFinds() {
        MultilineSelectorView view = new MultilineSelectorView(context);
        view.setTitle(new SpannableString("Line 12"));

        // The title is looked up through ViewIds.tvTitle rather than an R.id value, so the test
        // checks that the text lands in the view that id finds.
        assertEquals("Line 12", ((TextView) view.findViewById(ViewIds.tvTitle)).getText().toString());
    }
}
