/*
 * Shows each agreement as a RecyclerView row with styled text and a checkbox, and passes text taps
 * and checkbox changes to the listener. Rows come from the fixed list given at construction. The
 * text is built by getAgreementTextWithColor, and the shown check state is read from each item's
 * isChecked, which this adapter never writes itself.
 */
package via.rider.model.login.agreements

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import pickup.carts.R

import via.rider.frontend.agreements.AgreementDetailsUiData

class AgreementAdapter(
    private val agreements: List<AgreementDetailsUiData>,
    @ColorInt private val linkColor: Int,
    val listener: OnAgreementActionListener
) : RecyclerView.Adapter<AgreementAdapter.AgreementViewHolder>() {

    interface OnAgreementActionListener {
        fun onAgreementClicked(agreement: AgreementDetailsUiData)
        fun onAgreementChecked(agreement: AgreementDetailsUiData, isChecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgreementViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.agreement_item, parent, false)

        return AgreementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AgreementViewHolder, position: Int) {
        val agreement = agreements[position]

        // Hyperlink parts are bold and drawn in linkColor; SPANNABLE keeps those spans on the
        // TextView.
        val text = getAgreementTextWithColor(agreement, linkColor)
        holder.textView.setText(text, TextView.BufferType.SPANNABLE)
        holder.textView.setOnClickListener {
            listener.onAgreementClicked(agreement)
        }
        // Screen readers speak the title for the text view and the full plain text for the
        // checkbox.
        holder.textView.contentDescription = agreement.agreementDetails?.title
        holder.checkBox.contentDescription = getAgreementText(agreement)

        // The old listener is removed first, so that restoring the state of a recycled holder does
        // not report a change the user never made.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = agreement.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A box that becomes checked turns black. Unchecking it keeps the current tint
                // until the row is bound again.
                holder.checkBox.buttonTintList = ColorStateList.valueOf(Color.BLACK)
            }

            listener.onAgreementChecked(agreement, isChecked)
        }
        // This tint is applied on every bind, so it replaces the black tint from an earlier check.
        holder.checkBox.buttonTintList = ColorStateList.valueOf(agreement.checkboxColor)
    }

    override fun getItemCount(): Int {
        return agreements.size
    }

    class AgreementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.agreementItemText)
        val checkBox: CheckBox = itemView.findViewById(R.id.agreementItemCheckbox)
    }
}
