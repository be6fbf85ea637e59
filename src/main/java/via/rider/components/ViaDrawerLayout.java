/*
 * Drawer layout that paints its status-bar background in colorPrimary from every constructor and
 * adds start-edge helpers to toggle, lock and check the drawer, with toggling optionally blocked
 * in kiosk mode.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import pickup.carts.R;

import via.rider.environment.AppConfigHolder.KioskModeConfig;

public class ViaDrawerLayout extends DrawerLayout {


    public ViaDrawerLayout(@NonNull Context context) {
        super(context);
        applyStatusBarColor();
    }

    public ViaDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStatusBarColor();
    }

    public ViaDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStatusBarColor();
    }


    private void applyStatusBarColor() {
        // Called from all three constructors, so the color is set however the layout is created.
        setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    public void toggleDrawer(boolean respectKioskMode) {

        // With respectKioskMode true nothing happens while kiosk mode is on; with false the drawer
        // toggles regardless.
        if (!respectKioskMode || !KioskModeConfig.isKioskModeEnabled()) {
            if (isDrawerOpen2()) {
                closeDrawer(Gravity.START);
            } else {
                openDrawer(Gravity.START);
            }
        }
    }

    public void setDrawerLocked(boolean unlock) {
        // true gives LOCK_MODE_UNLOCKED; false locks the drawer closed so it cannot be swiped
        // open.
        setDrawerLockMode(unlock ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public boolean isDrawerOpen2() {
        return isDrawerOpen(Gravity.START);
    }

}
