/*
 * Event class that declares an accessor for a proposal button style.
 */
package via.rider.eventbus.event;

import via.rider.components.proposal.ProposalButtonStyle;

public class ProposalStyleEvent {
  public ProposalButtonStyle getButtonStyle() {
    throw null;
  }
}
