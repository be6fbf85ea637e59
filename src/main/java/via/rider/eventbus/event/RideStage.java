/*
 * Four-constant enum whose ordinals follow declaration order, with NONE at 0.
 */
package via.rider.eventbus.event;

public enum RideStage {
    NONE, PU_DO, PROPOSAL, BOOKED
}
