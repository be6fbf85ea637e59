/*
 * Saves a list of agreement details as one JSON string in its own preferences store, through a
 * lazily created singleton. setAgreementsData serializes the list with Gson, and getAgreementsData
 * parses it back into a typed list.
 */
package via.rider.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import via.rider.frontend.agreements.AgreementDetailsUiData
import via.rider.infra.repository.BaseRepository

class AgreementsSharedPrefs private constructor(context: Context) :
    BaseRepository(context, PREFS) {

    fun getAgreementsData(): List<AgreementDetailsUiData>? {
        // The TypeToken keeps the generic element type, so Gson builds AgreementDetailsUiData
        // items instead of untyped maps.
        val type = object : TypeToken<List<AgreementDetailsUiData>>() {}.type
        // Gson returns null for a null string, so this gives null when nothing was saved.
        return Gson().fromJson(getString(AGREEMENTS_DATA, null), type)

    }
    fun setAgreementsData(data: List<AgreementDetailsUiData>) {
        setString(AGREEMENTS_DATA, Gson().toJson(data))
    }


    companion object {
        const val PREFS = "via.rider.repository.AGREEMENTS_PREFS"

        const val AGREEMENTS_DATA = "via.rider.repository.AGREEMENTS_DATA"


        @Volatile
        private var INSTANCE: AgreementsSharedPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): AgreementsSharedPrefs {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AgreementsSharedPrefs(context).also { INSTANCE = it }
            }
        }
    }
}
