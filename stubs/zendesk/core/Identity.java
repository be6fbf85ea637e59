package zendesk.core;

/**
 * Stands in for Zendesk Core's Identity (com.zendesk:core, not served): who talks to the help centre.
 */
public interface Identity {
}
