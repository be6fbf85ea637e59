/*
 * Tells DiffUtil how two lists of booking states differ. Rows are paired by their proposal id and
 * count as unchanged while their auto-accept flag matches. For paired rows that changed,
 * getChangePayload returns a Bundle holding only the new auto-accept value, which DiffUtil hands
 * to the adapter as a partial-bind payload. A null list counts as empty.
 */
package via.rider.listeners;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import via.rider.model.BookingState;

public class UserDiffCallback extends DiffUtil.Callback {

      private List<BookingState> oldItems;
      private List<BookingState> newItems;

      public UserDiffCallback(List<BookingState> oldItems, List<BookingState> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
      }

  @Override
  public int getOldListSize() {
    return oldItems != null ? oldItems.size() : 0;
  }

  @Override
  public int getNewListSize() {
    return newItems != null ? newItems.size() : 0;
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    BookingState oldItem = oldItems.get(oldItemPosition);
    BookingState newItem = newItems.get(newItemPosition);

    // Rows pair when both have a proposal with equal ids, or when neither has a proposal. One row
    // with a proposal and one without gives false, and two rows without a proposal give true.
    if (oldItem.getProposal() == null && newItem.getProposal() != null
            || oldItem.getProposal() != null && newItem.getProposal() == null) {
      return false;
    } else if (oldItem.getProposal() != null && newItem.getProposal() != null) {
      return oldItem.getProposal().getProposal().getProposalId().equals(newItem.getProposal().getProposal().getProposalId());
    } else {
      return true;
    }
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    BookingState oldItem = oldItems.get(oldItemPosition);
    BookingState newItem = newItems.get(newItemPosition);

    // A proposal on only one side counts as changed; otherwise the auto-accept flag alone decides.
    if (oldItem.getProposal() == null && newItem.getProposal() != null
            || oldItem.getProposal() != null && newItem.getProposal() == null) {
      return false;
    } else if (oldItem != null && newItem != null) {
      return oldItem.isAutoAccept() == newItem.isAutoAccept();
    } else {
      return true;
    }
  }

  @Override
  public Object getChangePayload(int oldItemPosition, int newItemPosition) {
    BookingState oldItem = oldItems.get(oldItemPosition);
    BookingState newItem = newItems.get(newItemPosition);

    // Only the auto-accept flag is diffed, stored under "key_selected". An empty bundle is
    // returned as null, which leads RecyclerView to a full rebind rather than a partial one.
    Bundle diff = new Bundle();
    if (newItem.isAutoAccept() != oldItem.isAutoAccept()) {
      diff.putBoolean("key_selected", newItem.isAutoAccept());
    }

    if (diff.size() == 0) {
      return null;
    }
    return diff;
  }
}
