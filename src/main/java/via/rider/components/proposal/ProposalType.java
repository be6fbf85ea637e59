/*
 * Assigns each proposal kind the visual shown for it. Most constants use a static ProposalIcon.
 * VIA_PRIVATE_PROPOSAL and VIA_PRIVATE_PROPOSAL_BETA use a ProposalLottie that names an animation
 * asset and carries a drawable alongside it. The constructor also receives pickup and dropoff icon
 * ids, a text color and a background color, but keeps only the visual. Those other arguments
 * affect nothing the enum exposes.
 */
package via.rider.components.proposal;

import pickup.carts.R;

public enum ProposalType {
    VIA_PROPOSAL(new ProposalIcon(R.drawable.ic_proposal), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    EVIA_PROPOSAL(new ProposalIcon(R.drawable.proposal_evia), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    FLEX_PROPOSAL(new ProposalIcon(R.drawable.ic_proposal), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    VIA_EXPRESS_PROPOSAL(new ProposalIcon(R.drawable.proposal_via_express), R.drawable.ic_pu_via_express, R.drawable.ic_do_via_express, R.color.proposal_text, R.color.colorPrimary),
    AIRPORT_EXPRESS_PROPOSAL(new ProposalIcon(R.drawable.proposal_via_airport_express), R.drawable.ic_pu_via_express, R.drawable.ic_do_via_express, R.color.proposal_text, R.color.colorPrimary),
    SHARED_TAXI_PROPOSAL(new ProposalIcon(R.drawable.proposal_shared_taxi), R.drawable.ic_pu_details_st, 0, R.color.proposal_text, R.color.shared_taxi_yellow),
    VIA_EXPRESS_PROPOSAL_BETA(new ProposalIcon(R.drawable.proposal_via_express_beta), R.drawable.ic_pu_via_express, R.drawable.ic_do_via_express, R.color.proposal_text, R.color.colorPrimary),
    SHARED_TAXI_PROPOSAL_BETA(new ProposalIcon(R.drawable.proposal_shared_taxi_beta), R.drawable.ic_pu_details_st, 0, R.color.proposal_text, R.color.shared_taxi_yellow),
    /**
     * The animation file name must sit in the assets root, because
     * ProposalLottie.hasAnimationAsset lists only that directory.
     */
    VIA_PRIVATE_PROPOSAL(new ProposalLottie("lottie_private_proposal.json", R.drawable.proposal_via_private), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    VIA_PRIVATE_PROPOSAL_BETA(new ProposalLottie("lottie_private_proposal_new.json", R.drawable.proposal_via_private_new), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    VIA_EXPRESS_PROPOSAL_HWY(new ProposalIcon(R.drawable.proposal_via_express_hwy), R.drawable.ic_pu_via_express, R.drawable.ic_do_via_express, R.color.proposal_text, R.color.colorPrimary),
    VIA_EXPRESS_PROPOSAL_BETA_HWY(new ProposalIcon(R.drawable.proposal_via_express_beta_hwy), R.drawable.ic_pu_via_express, R.drawable.ic_do_via_express, R.color.proposal_text, R.color.colorPrimary),
    PUBLIC_TRANSPORT_PROPOSAL(new ProposalIcon(R.drawable.proposal_bus), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    PUBLIC_TRANSPORT_MULTI_LEG_PROPOSAL(new ProposalIcon(R.drawable.proposal_multi_leg), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    VIA_SHARED_PROPOSAL(new ProposalIcon(R.drawable.ic_proposal_shared), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    VIA_WAV_PROPOSAL(new ProposalIcon(R.drawable.proposal_via_wav), 0, 0, R.color.proposal_text, R.color.colorPrimary),
    MULTI_PROVIDERS_PROPOSAL(new ProposalIcon(R.drawable.proposal_multi_provider_leg), 0, 0, R.color.proposal_text, R.color.colorPrimary);

    /**
     * Each constant holds one visual instance, created when the enum is initialised.
     * ProposalVisual declares no methods, so reading the icon or animation name requires checking
     * for ProposalIcon or ProposalLottie.
     */
    private ProposalVisual animation;

    /**
     * Only the visual is stored. pickupIcon, dropoffIcon, textColor and backgroundColor are
     * dropped, so changing them in the constants has no effect.
     */
    ProposalType(ProposalVisual animation, int pickupIcon, int dropoffIcon, int textColor, int backgroundColor) {
        this.animation = animation;
    }

    public ProposalVisual getAnimation() {
        return animation;
    }
}
