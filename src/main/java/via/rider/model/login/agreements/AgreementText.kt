/*
 * Turns an agreement's description parts into one string and marks its hyperlink parts in bold
 * with a given color. Both builders skip parts whose value is null, so the character offsets
 * computed in getAgreementTextWithColor line up with the text from getAgreementText.
 */
package via.rider.model.login.agreements

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.webkit.URLUtil

import androidx.annotation.ColorInt

import via.rider.frontend.agreements.AgreementDetailsUiData

@SuppressWarnings("NestedBlockDepth")
fun getAgreementText(agreement: AgreementDetailsUiData): String {
    // Parts are joined with no separator; with no details or no parts the result is empty.
    val stringBuilder = StringBuilder()
    agreement.agreementDetails?.agreementDescriptionList?.forEach { description ->
        description.value?.let { stringBuilder.append(it) }
    }

    return stringBuilder.toString()
}

/**
 * A null agreement, null details or null url all go to URLUtil as null.
 */
fun hasValidUrl(agreement: AgreementDetailsUiData?): Boolean {
    return URLUtil.isValidUrl(agreement?.agreementDetails?.url)
}

@SuppressWarnings("NestedBlockDepth")
fun getAgreementTextWithColor(
    agreement: AgreementDetailsUiData,
    @ColorInt color: Int
): SpannableString {
    val boldSpan = StyleSpan(Typeface.BOLD)
    val spannableText = SpannableString(getAgreementText(agreement))

    var startIndex = 0
    agreement.agreementDetails?.agreementDescriptionList?.forEach { description ->
        if (description.value != null) {
            val length = description.value?.length ?: 0
            val endIndex = startIndex + length

            // The match is a substring test, so any fontType containing "hyperlink" gets the span.
            if (description.fontType?.contains("hyperlink") == true
            ) {
                AgreementsViewModel.logger.debug("Setting span for agreement hyperlink text from index $startIndex to $endIndex")

                spannableText.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // One StyleSpan instance is reused for every hyperlink range.
                spannableText.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            startIndex = endIndex
        }
    }
    return spannableText
}
