package via.rider.components.map;

import androidx.transition.AutoTransition;

/**
 * The change between the van info scenes: the views fade and move at the same time.
 */
public class VanInfoTransition extends AutoTransition {

    private static final long DURATION_MS = 300;

    public VanInfoTransition() {
        setOrdering(ORDERING_TOGETHER);
        setDuration(DURATION_MS);
    }
}
