/*
 * Holds two int values assigned in the static initializer, so other classes read them at run time.
 */
package app.resources;

public final class Layouts {
    public static final int zs_fragment_help_menu_conversations;
    public static final int zs_view_request_conversations_disabled_menu;

    static {
        zs_fragment_help_menu_conversations = 2131558405;
        zs_view_request_conversations_disabled_menu = 2131558406;
    }
}
