/*
 * Display states of the line selection panel; updateVisibility shows one pane for each value.
 */
package via.rider.components.pubtrans;

public enum SelectionState {
    Loading,
    Empty,
    Error,
    Timetable
}
