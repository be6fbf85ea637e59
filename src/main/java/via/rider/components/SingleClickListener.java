/*
 * Runs a subclass click handler only when at least half a second has passed since the last
 * accepted click on any instance.
 */
package via.rider.components;

import android.view.View;

import via.rider.infra.logging.ViaLogger;

/**
 * Ignores repetitive clicks, across all instances.
 *
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final ViaLogger logger = ViaLogger.getLogger(SingleClickListener.class);

    private static long lastClickTime = 0;

    private final static int CLICK_INTERVAL_THRESHOLD = 500;  //0.5 second - minimum interval between 2 separate clicks

    @Override
    public final void onClick(View view) {
        long previous = lastClickTime;
        long now = System.currentTimeMillis();

        // Ignored clicks don't move the timestamp: after an accepted click at 1000 ms, a click at
        // 1400 is dropped and one at 1550 runs.
        if (now - previous < CLICK_INTERVAL_THRESHOLD) {
            logger.info("SingleClickListener: onClick Clicked too quickly, ignored");
            return;
        }
        lastClickTime = now;
        logger.info("SingleClickListener: onSingleClick");
        onSingleClick(view);
    }


    public abstract void onSingleClick(View view);
}
