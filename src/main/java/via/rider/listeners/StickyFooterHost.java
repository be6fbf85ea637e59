/*
 * Implemented by a host that supplies the view to use as its sticky footer.
 */
package via.rider.listeners;

import android.view.View;

public interface StickyFooterHost {

    View getStickyFooterView();
}
