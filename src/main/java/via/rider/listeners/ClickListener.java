/*
 * Callback pair that tells a primary click apart from a secondary click.
 */
package via.rider.listeners;

public interface ClickListener {
  void onPrimaryClick();
  void onSecondaryClick();
}
