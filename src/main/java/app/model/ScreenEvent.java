package app.model;

/**
 * A navigation to an app screen, sent by the SDK itself rather than by the user's actions.
 */
public class ScreenEvent extends NavigationEvent {

    public ScreenEvent(String screenName) {
        super(PageType.APP, screenName, null, null, null);
    }
}
