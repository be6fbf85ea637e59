package via.rider.components.details

/**
 * Runnable for clearing pending clicks on views.
 */
internal class ClearPendingViewRunnable(
    private val view: BookingDetailsView
) : Runnable {
    /**
     * Runs the stored click only if one is still pending. Clearing it afterwards makes a repeat
     * run do nothing until a new view is stored.
     */
    override fun run() {
        if (view.pendingClickView != null) {
            view.handleSectionClick(view.pendingClickView!!)
            view.pendingClickView = null
        }
    }
}
