/*
 * Declares no methods, so using either ProposalIcon or ProposalLottie data needs a cast to the
 * concrete type.
 */
package via.rider.components.proposal;

public interface ProposalVisual {
}
