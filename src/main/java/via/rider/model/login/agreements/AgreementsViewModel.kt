/*
 * Loads the agreement settings once from the rider configuration, keeps the usable agreements as
 * UI items, and tracks which of them are checked. Check state lives in each item object, so
 * checkedAgreementIds and missingRequiredAgreements are worked out again on every read and follow
 * the latest setAgreementChecked calls.
 */
package via.rider.model.login.agreements

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import via.rider.frontend.agreements.AgreementDetails
import via.rider.frontend.agreements.AgreementDetailsUiData
import via.rider.frontend.agreements.AgreementsConfigurations
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ObjectUtils
import via.rider.infra.utils.Supplier
import via.rider.repository.RiderConfigurationRepository

class AgreementsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This is read once at construction, so later changes to the configuration are not seen.
     */
    private val configurations: AgreementsConfigurations? =
        RiderConfigurationRepository.getInstance(application.applicationContext).agreementsConfigurations
    var agreements: MutableList<AgreementDetailsUiData> = ArrayList()
        private set

    init {
        // If the supplier gives null, agreements stays an empty list.
        val list = ObjectUtils.resolveOrNull(Supplier<List<AgreementDetails>> { configurations?.agreementsList })
        if (list != null) {
            agreements = toAgreements(list.toList())
        }
    }

    val error: String?
        get() = configurations?.error

    /**
     * An id can be null here, because the list filter checks only the source details.
     */
    val checkedAgreementIds: List<String?>
        get() {
            return agreements.filter { it.isChecked }.map { it.agreementDetails?.id }
        }

    val missingRequiredAgreements: List<AgreementDetailsUiData>
        get() {
            // A null required flag counts as required, so such an item is missing until it is
            // checked.
            return agreements.filter { (it.agreementDetails?.required ?: true) && !it.isChecked }
        }

    fun setAgreementChecked(item: AgreementDetailsUiData, isChecked: Boolean) {
        // The item is changed in place; nothing is copied or re-emitted.
        item.isChecked = isChecked
    }

    fun getMissingRequiredIds(): String {
        // Ids are joined with the default ", " separator, for example "a, b", and a null id
        // appears as "null".
        return missingRequiredAgreements.map { it.agreementDetails?.id }.joinToString()
    }

    fun getHasAgreements(): Boolean {
        return agreements.isNotEmpty()
    }

    private fun toAgreements(agreements: List<AgreementDetails>): MutableList<AgreementDetailsUiData> {
        return ArrayList<AgreementDetailsUiData>().apply {
            agreements.forEach { details ->
                if (details.id.isNullOrEmpty() || details.agreementDescriptionList.isNullOrEmpty()) {
                    logger.debug("Not adding agreement as ID is missing")
                } else {
                    val data = AgreementDetailsUiData(details)
                    add(data)
                }
            }
        }
    }


    companion object {
        val logger = ViaLogger.getLogger(AgreementsViewModel::class.java)
    }
}
