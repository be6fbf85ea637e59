/*
 * Notified with the chosen term option, its position and whether the choice was a cancel.
 */
package via.rider.listeners;

import via.rider.frontend.payment3.TermOption;

public interface OptionSelectListener {
    void onOptionSelected(TermOption selectedOption, Integer position, boolean isCancel);
}
