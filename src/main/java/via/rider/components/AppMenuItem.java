/*
 * Declares a menu item type that adds no members to Android's MenuItem.
 */
package via.rider.components;

import android.view.MenuItem;

public interface AppMenuItem extends MenuItem {}
