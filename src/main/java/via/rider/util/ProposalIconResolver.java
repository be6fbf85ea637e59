/*
 * Maps a backend proposal-type string to a ProposalType constant, and that constant to a visual.
 * resolveType is the single lookup behind every public method: hasIcon and hasCustomIcon report
 * whether it matched, resolveVisual returns the constant's animation, and getCustomIconResId pulls
 * a resource id out of that visual.
 */
package via.rider.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

import via.rider.components.proposal.ProposalIcon;
import via.rider.components.proposal.ProposalLottie;
import via.rider.components.proposal.ProposalType;
import via.rider.components.proposal.ProposalVisual;

/**
 * The icon of a proposal by the proposal type the backend names ("via_express", "multi_providers", ...).
 */
public class ProposalIconResolver {

    @Nullable
    private static ProposalType resolveType(@Nullable String proposalType) {
        if (TextUtils.isEmpty(proposalType)) {
            return null;
        }
        // Locale.US keeps the upper-casing independent of the device language, for example a
        // Turkish dotted i.
        String key = proposalType.toUpperCase(Locale.US);
        // This name is matched by hand because its constant orders the words differently.
        if ("MULTI_LEG_PUBLIC_TRANSPORTATION".equals(key)) {
            return ProposalType.PUBLIC_TRANSPORT_MULTI_LEG_PROPOSAL;
        }
        for (ProposalType type : ProposalType.values()) {
            // Accepts the constant's name with or without the _PROPOSAL suffix: "via_express"
            // becomes VIA_EXPRESS and matches a constant named VIA_EXPRESS or
            // VIA_EXPRESS_PROPOSAL, whichever is declared first.
            if (type.name().equals(key) || type.name().equals(key + "_PROPOSAL")) {
                return type;
            }
        }
        return null;
    }

    public static boolean hasIcon(@Nullable String proposalType) {
        return resolveType(proposalType) != null;
    }

    public static boolean hasCustomIcon(@Nullable String proposalType) {
        return hasIcon(proposalType);
    }

    @Nullable
    public static ProposalVisual resolveVisual(Context context, @Nullable String proposalType) {
        ProposalType type = resolveType(proposalType);
        return type != null ? type.getAnimation() : null;
    }

    public static int getCustomIconResId(Context context, @Nullable String proposalType) {
        ProposalVisual visual = resolveVisual(context, proposalType);
        if (visual instanceof ProposalIcon) {
            return ((ProposalIcon) visual).getIconRes();
        }
        if (visual instanceof ProposalLottie) {
            return ((ProposalLottie) visual).getIconRes();
        }
        // Returns 0 when the type is unknown or its visual is neither an icon nor a Lottie;
        // Android never uses 0 as a valid resource id.
        return 0;
    }
}
