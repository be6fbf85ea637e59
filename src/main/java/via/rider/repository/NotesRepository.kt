/*
 * Keeps pickup and dropoff notes in their own preferences store, reached through a lazily created
 * singleton. Each note is saved under its own key and read back as a String through
 * BaseRepository's object helpers.
 */
package via.rider.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

class NotesRepository private constructor(context: Context) :
    BaseRepository(context, PREFS) {

    fun getDropoffNotes(): String? {
        return getObject(DROPOFF_NOTES, String::class.java)
    }

    fun setDropoffNotes(dropoffNotes: String?) {
        saveObject(DROPOFF_NOTES, dropoffNotes)
    }

    fun getPickupNotes(): String? {
        return getObject(PICKUP_NOTES, String::class.java)
    }

    fun setPickupNotes(pickupNotes: String?) {
        saveObject(PICKUP_NOTES, pickupNotes)
    }

    companion object {
        private const val PREFS = "via.rider.repository.NOTES_PREFS"
        private const val DROPOFF_NOTES = "via.rider.repository.DROPOFF_NOTES"
        private const val PICKUP_NOTES = "via.rider.repository.PICKUP_NOTES"

        @Volatile
        private var instance: NotesRepository? = null

        @JvmStatic
        fun getInstance(context: Context): NotesRepository {
            // Only the first caller's context builds the instance, and later contexts are ignored.
            // The second null check inside the lock stops concurrent first calls from creating two
            // instances.
            return instance ?: synchronized(this) {
                instance ?: NotesRepository(context).also { instance = it }
            }
        }
    }
}
