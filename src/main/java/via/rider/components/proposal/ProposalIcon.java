/*
 * A ProposalVisual that is a single drawable resource id, returned unchanged by getIconRes.
 */
package via.rider.components.proposal;

import androidx.annotation.DrawableRes;

public class ProposalIcon implements ProposalVisual {
    @DrawableRes private int iconRes;

    public ProposalIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    @DrawableRes public int getIconRes() {
        return iconRes;
    }
}
