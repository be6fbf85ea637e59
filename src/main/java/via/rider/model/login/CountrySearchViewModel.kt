/*
 * Opens the country search screen and passes it the current country, so that its result comes back
 * to the calling activity under request code 2.
 */
package via.rider.model.login

import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel

import via.rider.activities.BaseRiderActivity2
import via.rider.activities.CountrySearchActivity
import via.rider.config.Country

class CountrySearchViewModel(application: Application) : AndroidViewModel(application) {

    fun openCountrySearch(activity: BaseRiderActivity2, country: Country) {
        val intent = Intent(activity, CountrySearchActivity::class.java)
        // The search screen must read the country back under this same key.
        intent.putExtra("original.country.extra", country)
        activity.startActivityForResultAnimated(intent, 2)
    }
}
