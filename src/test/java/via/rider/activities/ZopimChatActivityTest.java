/*
 * Follows the chat deep link to the chat screen and checks that the chat connects. It then checks
 * that pressing back posts exactly one chat-ended event, disconnects and finishes the screen. The
 * test object is registered on the application's event bus only around the back press, so only
 * events from leaving the chat are counted.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.Connection;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;
import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.ChatEndedEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.App.class)
public class ZopimChatActivityTest {
    /**
     * Collects each ChatEndedEvent delivered while this instance is registered; JUnit makes a
     * fresh instance per test, so it starts empty.
     */
    private final List<ChatEndedEvent> ended = new ArrayList<>();

    /**
     * The event bus finds this handler through the Subscribe annotation and calls it for each
     * posted ChatEndedEvent.
     */
    @Subscribe
    public void onChatEnded(ChatEndedEvent event) {
        ended.add(event);
    }

    @Test
    public void theChatLinkOpensAChatThatBackEnds() throws Exception {
        StartApp.backend.addRider("Chen", "Li", "chen.chat@example.com", "+12025550133", "secret7");
        StartApp.logIn("chen.chat@example.com", "secret7");
        // setPackage limits the link to the app under test, so no other app handling the scheme is
        // chosen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("viarider://zopim_chat_page"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity deeplink = Robolectric.buildActivity(DeeplinkingActivity.class, link).setup().get();
        Intent chatIntent = shadowOf(deeplink).getNextStartedActivity();
        // The deep link activity may start other screens before the chat, so recorded intents are
        // drained until one targets ZopimChatActivity. If none does, the queue runs out,
        // chatIntent becomes null and the loop throws.
        while (!ZopimChatActivity.class.getName().equals(chatIntent.getComponent().getClassName())) {
            chatIntent = shadowOf(deeplink).getNextStartedActivity();
        }

        Activity chat = Robolectric.buildActivity(ZopimChatActivity.class, chatIntent).setup().get();
        // Right after setup, the chat library's data source must already report a connected state.
        assertEquals(Connection.Status.CONNECTED, ZopimChatApi.getDataSource().getConnection().getStatus());

        ViaRiderApplication.getInstance().getEventBus().register(this);
        // The back press ends the chat, so it happens inside the registration window and its event
        // is recorded.
        chat.onBackPressed();
        ViaRiderApplication.getInstance().getEventBus().unregister(this);
        assertEquals(1, ended.size());
        assertEquals(Connection.Status.DISCONNECTED, ZopimChatApi.getDataSource().getConnection().getStatus());
        assertTrue(chat.isFinishing());
    }
}
