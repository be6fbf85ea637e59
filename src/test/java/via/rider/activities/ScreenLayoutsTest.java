/*
 * Inflates three layouts outside any activity and checks that each looked-up id holds a view of a
 * given class. The test application is the plain Application, not the app's startup class, so only
 * resources and the theme are involved.
 */
package via.rider.activities;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pickup.carts.R;
import via.rider.components.ResizableImageView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLayoutsTest {

    /**
     * The ContextThemeWrapper with AppTheme provides the themed attributes the layouts resolve;
     * the null parent means the root gets no layout params from a container.
     */
    private View inflate(int layout) {
        // EmojiCompat is set up with the bundled configuration before inflating, and this runs on
        // every call.
        EmojiCompat.init(new BundledEmojiCompatConfig(RuntimeEnvironment.getApplication()));
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void screensHoldTheViewsTheirCodeCastsTo() {
        View inbox = inflate(R.layout.inbox_activity);
        // instanceof is false for null too, so each check fails both when the id is missing and
        // when it holds another view class.
        assertTrue(inbox.findViewById(R.id.rlEmptyInbox) instanceof RelativeLayout);
        assertTrue(inbox.findViewById(R.id.ivEmpty) instanceof ImageView);
        assertTrue(inbox.findViewById(R.id.inboxRecyclerView) instanceof RecyclerView);
        assertTrue(inbox.findViewById(R.id.toolbar) instanceof Toolbar);

        View cards = inflate(R.layout.edit_credit_card_activity);
        assertTrue(cards.findViewById(R.id.rvCards) instanceof RecyclerView);
        assertTrue(cards.findViewById(R.id.progress_layout) instanceof RelativeLayout);

        View splash = inflate(R.layout.splash_template_layout);
        assertTrue(splash.findViewById(R.id.ivTopOptional) instanceof ResizableImageView);
        assertTrue(splash.findViewById(R.id.guidelineBG) instanceof Guideline);
    }
}
