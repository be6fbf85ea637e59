/*
 * Caps the toolbar title at 180 dp, but only on a live activity whose R.id.toolbar view is a
 * Toolbar holding more than one child.
 */
package via.rider.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import pickup.carts.R;

import via.rider.activities.BaseRiderActivity2;
import via.rider.components.CustomTextView;
import via.rider.infra.utils.CalculationUtils;

public class ToolbarHelper {

    private static boolean hasToolbarWithChildren(@Nullable BaseRiderActivity2 activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        View rootView = activity.findViewById(R.id.toolbar);
        if (rootView == null) {
            return false;
        }

        if (!(rootView instanceof Toolbar)) {
            return false;
        }

        return ((Toolbar) rootView).getChildCount() > 1;
    }

    /**
     * Expects a non-null activity; adjustToolbarTitle ensures this by checking
     * hasToolbarWithChildren first. A missing title view is skipped.
     */
    private static void limitTitleWidth(@Nullable BaseRiderActivity2 activity) {
        CustomTextView toolbarTitle = activity.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            // dpToPx converts the 180 dp cap into pixels for the activity's base context.
            toolbarTitle.setMaxWidth((int) CalculationUtils.dpToPx(activity.getBaseContext(), 180.0F));
        }
    }

    public static void adjustToolbarTitle(@Nullable BaseRiderActivity2 activity) {
        if (!hasToolbarWithChildren(activity)) {
            return;
        }

        limitTitleWidth(activity);
    }
}
