/*
 * A MenuItemView variant whose only change is to inflate the inbox option layout instead of the
 * default one.
 */
package via.rider.components.dynamicmenu;

import android.content.Context;

import pickup.carts.R;

public class MenuInboxView extends MenuItemView {

    public MenuInboxView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_inbox_option;
    }
}
