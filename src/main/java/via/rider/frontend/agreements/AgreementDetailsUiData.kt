/*
 * Adds UI state to agreement details: a checked flag and a checkbox colour.
 */
package via.rider.frontend.agreements

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Defaults are unchecked and black; both fields stay mutable for the UI.
 */
data class AgreementDetailsUiData(val agreementDetails: AgreementDetails?, var isChecked: Boolean = false, @ColorInt var checkboxColor: Int = Color.BLACK)
