/*
 * Keeps one TrackingFlowState for the whole process, created on first use; double-checked locking
 * makes concurrent first calls share it.
 */
package via.rider.components.tracking

class TrackingFlowManager : TrackingFlowState() {

    companion object {
        @Volatile
        private var INSTANCE: TrackingFlowManager? = null

        @JvmStatic
        fun getOrCreate(): TrackingFlowManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TrackingFlowManager().also { INSTANCE = it }
            }
        }


    }

}
