/*
 * Fills the footer row of the multi-leg route list, which reuses the header's title view and adds
 * price rows and a disclaimer. bindPrices maps each TripPrice, by its position in the list, onto
 * the total, public-transport and via price groups in that order. setDisclaimer binds the
 * disclaimer text. The adapter sets the title and then calls both methods each time it binds the
 * footer.
 */
package via.rider.activities.multileg

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import pickup.carts.R
import via.rider.ViewIds
import via.rider.components.CustomTextView
import via.rider.frontend.callToAction.TripPrice
import via.rider.util.TextViewUtils

/**
 * Extends the header holder so the footer layout's tvRequestedTitle is found through the inherited
 * titleView.
 */
internal class FooterViewHolder(view: View):RouteLegsAdapter.HeaderViewHolder(view) {
    private val totalPriceGroup = view.findViewById<View>(ViewIds.llTotalPrice) as ViewGroup
    private val publicTransportPriceGroup = view.findViewById<View>(ViewIds.llPublicTransportPrice) as ViewGroup
    private val viaPriceGroup = view.findViewById<View>(ViewIds.llViaPrice) as ViewGroup
    private val disclaimerView: TextView = view.findViewById<CustomTextView>(ViewIds.tvDisclaimer)


    fun bindPrices(prices: List<TripPrice>?) {
        val pricesViews = listOf(totalPriceGroup, publicTransportPriceGroup, viaPriceGroup)
        // A null or empty list returns before touching any group, so each group keeps the
        // visibility it had from the layout or from an earlier bind of this recycled holder.
        if (prices.isNullOrEmpty()) {
            return
        }

        prices.forEachIndexed { index, price ->
            val tripPrice = pricesViews[index]
            // An entry with an empty label or price hides its own group only; the other positions
            // are still bound.
            if (price.label.isNullOrEmpty() || price.price.isNullOrEmpty()) {
                tripPrice.visibility = View.GONE
                return@forEachIndexed
            }

            tripPrice.visibility = View.VISIBLE

            val title = tripPrice.findViewById<TextView>(R.id.tvPriceTitle)
            val subtitle = tripPrice.findViewById<CustomTextView>(R.id.tvPriceSubtitle)
            val desc = tripPrice.findViewById<CustomTextView>(R.id.tvPriceDescription)

            title.text = price.label
            subtitle.text = price.price
            // Position 0 is the total and gets the bold total style; positions 1 and 2 get the
            // regular price style. Both branches set a style because the holder is recycled and
            // may carry the previous style.
            if (index == 0) {
                TextViewCompat.setTextAppearance(subtitle, R.style.multi_leg_list_total_price_text_style)
                subtitle.applyFont(subtitle.context.getString(R.string.typeface_bold))
            } else {
                TextViewCompat.setTextAppearance(subtitle, R.style.multi_leg_list_price_text_style)
                subtitle.applyFont(subtitle.context.getString(R.string.typeface_regular))
            }
            TextViewUtils.bindText(price.description, desc)
        }
    }

    fun setDisclaimer(disclaimerText: String?) {
        TextViewUtils.bindText(disclaimerText, disclaimerView)
    }
}
