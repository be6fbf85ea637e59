/*
 * Three-constant enum whose ordinals run 0 to 2 in declaration order.
 */
package via.rider.eventbus.event;

public enum MarkerChangeState {
  CHANGE_STARTED,
  CHANGE_FINISHED,
  MARKER_CLICKED
}
