/*
 * Anything that can be closed on request through a single dismiss call.
 */
package via.rider.listeners;

public interface Dismissable {
    void dismiss();
}
