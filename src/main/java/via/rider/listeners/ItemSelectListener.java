/*
 * Notified with the address entry that was selected.
 */
package via.rider.listeners;

import via.rider.model.AddressInfo;

public interface ItemSelectListener {
  void onItemSelected(AddressInfo item);
}
