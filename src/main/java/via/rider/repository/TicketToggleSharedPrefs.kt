/*
 * Persists a single on/off flag in its own preferences store, reached through a double-checked
 * singleton.
 */
package via.rider.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

class TicketToggleSharedPrefs private constructor(context: Context) :
    BaseRepository(context, PREFS) {

    fun isChecked(): Boolean {
        // Returns false when the flag has never been saved.
        return getBoolean(CHECKED, false)
    }

    fun setChecked(isChecked: Boolean) {
        setBoolean(CHECKED, isChecked)
    }

    companion object {
        const val PREFS = "via.rider.repository.TICKET_TOGGLE_PREFS"

        const val CHECKED = "via.rider.repository.CHECKED"

        @Volatile
        private var INSTANCE: TicketToggleSharedPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): TicketToggleSharedPrefs {
            // Only the first call's context is used to build the instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TicketToggleSharedPrefs(context).also { INSTANCE = it }
            }
        }
    }
}
