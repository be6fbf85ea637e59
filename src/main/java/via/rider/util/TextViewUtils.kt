/*
 * Text helpers for views: formatting cent amounts, showing or hiding a TextView depending on its
 * text, bolding a whole string and adapting ranges for screen readers.
 */
package via.rider.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import pickup.carts.R

object TextViewUtils : StringUtils() {
    private val twoDecimalFormat = DecimalFormat("0.00")

    @JvmStatic
    fun trimText(string: String): String = string.trim()

    @JvmStatic
    fun centsToString(cents: Int) : String = if (cents > 0) {
        if (cents % 100 == 0) {
            "${cents / 100}"
        } else {
            "${twoDecimalFormat.format(cents / 100.00)}"
        }
    } else "${0}"

    /**
     * Kotlin extension form of bindText.
     */
    fun TextView.setTextOrHide(newText: String?) {
        bindText(newText, this)
    }

    @JvmStatic
    fun bindText(newText: String?, textView: TextView) {
        // GONE frees the view's layout space. A view hidden earlier is made visible again before
        // its text is set.
        if (newText.isNullOrEmpty()) textView.visibility = View.GONE
        else {
            textView.visibility = View.VISIBLE
            textView.text = newText
        }
    }

    @JvmStatic
    fun highlight(text: String): CharSequence = SpannableString(text).apply {
        // The span runs from 0 to length, so all the text is bold. The exclusive flags keep text
        // later inserted at either edge unbolded.
        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Replaces the dash of a range with the localized "until" word for screen readers.
    @JvmStatic
    fun formatTalkbackRange(message: String, context: Context): String? {
        return if (!TextUtils.isEmpty(message)) {
            // Every dash is replaced with no spaces added, so "9-5" becomes 9, the until word and
            // then 5 run together.
            message.replace("-", "${context.getString(R.string.talkback_until)}")
        } else null
    }

}
