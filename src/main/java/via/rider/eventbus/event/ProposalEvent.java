/*
 * Wraps a SuggestedProposalView.ViewType, which may be null, set once in the constructor; no
 * setter exists.
 */
package via.rider.eventbus.event;

import via.rider.components.map.SuggestedProposalView;

public class ProposalEvent {
  private SuggestedProposalView.ViewType viewType;

  public ProposalEvent(SuggestedProposalView.ViewType viewType) {
    this.viewType = viewType;
  }

  public SuggestedProposalView.ViewType getViewType() {
    return this.viewType;
  }
}
