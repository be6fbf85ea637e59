/*
 * Two-constant enum; EXPAND has ordinal 0 and COLLAPSE ordinal 1.
 */
package via.rider.eventbus.event;

public enum ExpandState {
    EXPAND, COLLAPSE
}
