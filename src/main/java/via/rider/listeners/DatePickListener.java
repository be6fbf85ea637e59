/*
 * Notified with the view, the chosen date and whether it is now selected.
 */
package via.rider.listeners;

import android.view.View;

import java.util.Date;

public interface DatePickListener {
  void onDateSelected(View view, Date date, boolean isSelected);
}
