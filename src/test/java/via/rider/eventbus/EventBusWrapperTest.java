/*
 * Checks EventBusWrapper through its EventBridge interface. A registered listener gets posted
 * events only while it is registered, and a sticky event stays readable by its class until it is
 * removed.
 */
package via.rider.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusWrapperTest {

    public static class Listener {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void postedEventReachesRegisteredListenerOnlyUntilUnregistered() {
        EventBridge bus = new EventBusWrapper();
        Listener listener = new Listener();

        bus.register(listener);
        bus.post("ride requested");
        bus.unregister(listener);
        // Posted after unregistering, so the listener must not receive it and the list stays at
        // one entry.
        bus.post("ride cancelled");

        assertEquals(1, listener.received.size());
        assertEquals("ride requested", listener.received.get(0));
    }

    @Test
    public void stickyEventIsKeptUntilRemoved() {
        EventBridge bus = new EventBusWrapper();

        bus.postSticky("inbox changed");
        // assertSame proves the stored instance itself is returned when looked up by its class.
        assertSame("inbox changed", bus.getStickyEvent(String.class));

        // Removal is by the event object; after it, lookup by class returns null.
        bus.removeStickyEvent("inbox changed");
        assertNull(bus.getStickyEvent(String.class));
    }
}
