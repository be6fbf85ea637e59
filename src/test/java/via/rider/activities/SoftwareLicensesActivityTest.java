/*
 * Checks the software licences screen under Robolectric. It builds the activity, confirms a
 * library name is listed, then clicks list rows and reads back the intents the activity tried to
 * start. Nothing really opens; the shadow records each started intent so its action and URL can be
 * compared.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class SoftwareLicensesActivityTest {

    @Test
    public void eachLibraryOpensItsLicencePage() throws Exception {
        Activity licences = Robolectric.buildActivity(SoftwareLicensesActivity.class).setup().get();
        assertTrue(StartApp.screen(licences), StartApp.visibleTexts(licences).contains("Jackson"));

        ListView list = licences.findViewById(android.R.id.list);
        // performItemClick takes the row view, its position and its adapter id. Row 2 must map to
        // a licence page, so reordering the list entries breaks this check.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent page = shadowOf(licences).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", page.getDataString());

        // getNextStartedActivity hands out the recorded intents one at a time in order. The first
        // was already read above, so this one comes from the click on row 4.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        assertEquals("https://raw.githubusercontent.com/jgrana/CreditCardEntry/master/LICENSE",
                shadowOf(licences).getNextStartedActivity().getDataString());
    }
}
