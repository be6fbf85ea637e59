/*
 * Supplies fixed placeholder results for MenuItem methods, each taking an AppMenuItem as its first
 * argument. No method reads or changes the item it is given: getters return null, zero, the null
 * character or false, and setters return null.
 */
package via.rider.components;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * No-op default implementations of the MenuItem methods of AppMenuItem.
 */
public final class MenuItemUtils {

    /**
     * No action provider or action view exists, so both getters return null.
     */
    public static ActionProvider getActionProvider(AppMenuItem appMenuItem) {
        return null;
    }

    public static View getActionView(AppMenuItem appMenuItem) {
        return null;
    }

    /**
     * The null character stands for no shortcut key, and the numeric shortcut getter does the
     * same.
     */
    public static char getAlphabeticShortcut(AppMenuItem appMenuItem) {
        return '\0';
    }

    /**
     * Group, item id and order all come back as zero whatever item is passed, so items using these
     * can't be told apart by id.
     */
    public static int getGroupId(AppMenuItem appMenuItem) {
        return 0;
    }

    public static int getItemId(AppMenuItem appMenuItem) {
        return 0;
    }

    public static Drawable getIcon(AppMenuItem appMenuItem) {
        return null;
    }

    public static Intent getIntent(AppMenuItem appMenuItem) {
        return null;
    }

    public static ContextMenu.ContextMenuInfo getMenuInfo(AppMenuItem appMenuItem) {
        return null;
    }

    public static char getNumericShortcut(AppMenuItem appMenuItem) {
        return '\0';
    }

    public static int getOrder(AppMenuItem appMenuItem) {
        return 0;
    }

    public static SubMenu getSubMenu(AppMenuItem appMenuItem) {
        return null;
    }

    /**
     * Both title getters return null rather than an empty string, so callers must handle null
     * before showing text.
     */
    public static CharSequence getTitle(AppMenuItem appMenuItem) {
        return null;
    }

    public static CharSequence getTitleCondensed(AppMenuItem appMenuItem) {
        return null;
    }

    /**
     * Every state query returns false, so an item reports itself as not expanded, not checkable,
     * unchecked, disabled and hidden.
     */
    public static boolean isActionViewExpanded(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean isCheckable(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean isChecked(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean isEnabled(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean isVisible(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean hasSubMenu(AppMenuItem appMenuItem) {
        return false;
    }

    /**
     * Each setter ignores its arguments and returns null instead of the item, so a call result
     * can't be chained.
     */
    public static MenuItem setVisible(AppMenuItem appMenuItem, boolean visible) {
        return null;
    }

    public static MenuItem setCheckable(AppMenuItem appMenuItem, boolean checkable) {
        return null;
    }

    public static MenuItem setChecked(AppMenuItem appMenuItem, boolean checked) {
        return null;
    }

    public static MenuItem setActionProvider(AppMenuItem appMenuItem, ActionProvider actionProvider) {
        return null;
    }

    public static MenuItem setActionView(AppMenuItem appMenuItem, View customView) {
        return null;
    }

    /**
     * The resource-id overloads of setActionView and setTitle behave like their object versions.
     */
    public static MenuItem setActionView(AppMenuItem appMenuItem, int resId) {
        return null;
    }

    public static MenuItem setAlphabeticShortcut(AppMenuItem appMenuItem, char alphaChar) {
        return null;
    }

    public static MenuItem setEnabled(AppMenuItem appMenuItem, boolean enabled) {
        return null;
    }

    public static MenuItem setIcon(AppMenuItem appMenuItem, int iconRes) {
        return null;
    }

    /**
     * Named setIconDrawable, this takes a Drawable while setIcon takes a resource id; both do
     * nothing.
     */
    public static MenuItem setIconDrawable(AppMenuItem appMenuItem, Drawable icon) {
        return null;
    }

    public static MenuItem setIntent(AppMenuItem appMenuItem, Intent intent) {
        return null;
    }

    public static MenuItem setNumericShortcut(AppMenuItem appMenuItem, char numericChar) {
        return null;
    }

    public static MenuItem setOnActionExpandListener(AppMenuItem appMenuItem, MenuItem.OnActionExpandListener listener) {
        return null;
    }

    public static MenuItem setOnMenuItemClickListener(AppMenuItem appMenuItem, MenuItem.OnMenuItemClickListener listener) {
        return null;
    }

    /**
     * setShortcut takes both characters at once and, like the single-character setters, returns
     * null.
     */
    public static MenuItem setShortcut(AppMenuItem appMenuItem, char numericChar, char alphaChar) {
        return null;
    }

    public static MenuItem setTitle(AppMenuItem appMenuItem, CharSequence title) {
        return null;
    }

    public static MenuItem setTitle(AppMenuItem appMenuItem, int titleRes) {
        return null;
    }

    public static MenuItem setTitleCondensed(AppMenuItem appMenuItem, CharSequence title) {
        return null;
    }

    /**
     * Expanding or collapsing the action view always reports false, meaning nothing changed.
     */
    public static boolean collapseActionView(AppMenuItem appMenuItem) {
        return false;
    }

    public static boolean expandActionView(AppMenuItem appMenuItem) {
        return false;
    }

    public static MenuItem setShowAsActionFlags(AppMenuItem appMenuItem, int actionEnum) {
        return null;
    }

    /**
     * Unlike setShowAsActionFlags, this returns nothing and has an empty body.
     */
    public static void setShowAsAction(AppMenuItem appMenuItem, int actionEnum) {
    }
}
