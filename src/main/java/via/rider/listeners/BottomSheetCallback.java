/*
 * Hooks for bottom sheet slide and state changes, plus the sheet state at which the host performs
 * its close action.
 */
package via.rider.listeners;

import android.view.View;

import androidx.annotation.NonNull;

public interface BottomSheetCallback {
    void onSlide2(@NonNull View bottomSheet, float slideOffset);
    void onStateChanged2(@NonNull View bottomSheet,  int newState);
    int  getStateToPerformCloseAction();
}
