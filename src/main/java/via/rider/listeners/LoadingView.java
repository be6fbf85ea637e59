/*
 * View contract for showing or hiding a progress indicator while something loads.
 */
package via.rider.listeners;

public interface LoadingView {

    void setProgressVisible(boolean visible);

    void hideLoading();
}
