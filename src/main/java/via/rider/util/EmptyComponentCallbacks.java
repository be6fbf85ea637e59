/*
 * Implements every ComponentCallbacks2 method as a no-op, so subclasses override only the memory
 * or configuration events they need.
 */
package via.rider.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

/**
 * Empty component callbacks with no operation
 */
public class EmptyComponentCallbacks implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int i) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }
}
