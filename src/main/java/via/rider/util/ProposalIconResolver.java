package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

import via.rider.ViaRiderApplication;
import via.rider.components.proposal.ProposalIcon;
import via.rider.components.proposal.ProposalVisual;

/**
 * Finds the icon bundled for a proposal type sent by the server, as the drawable "proposal_" + type.
 */
public final class ProposalIconResolver {

    private static final String ICON_PREFIX = "proposal_";

    private ProposalIconResolver() {
    }

    @Nullable
    public static ProposalVisual resolveVisual(Context context, @Nullable String proposalType) {
        int iconRes = getCustomIconResId(context, proposalType);
        return iconRes != 0 ? new ProposalIcon(iconRes) : null;
    }

    public static boolean hasCustomIcon(@Nullable String proposalType) {
        return getCustomIconResId(ViaRiderApplication.getInstance(), proposalType) != 0;
    }

    public static int getCustomIconResId(Context context, @Nullable String proposalType) {
        if (TextUtils.isEmpty(proposalType)) {
            return 0;
        }
        return context.getResources().getIdentifier(ICON_PREFIX + proposalType.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
