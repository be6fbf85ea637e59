/*
 * Shows TravelReason values in a wheel picker, keeping the reasons in items and their texts in an
 * adapter built from the same list, so one wheel position indexes both. setItems must run first;
 * until then selection does nothing and getSelectedItem returns null.
 */
package via.rider.components.details

import android.content.Context
import android.util.AttributeSet
import io.reactivex.Observable
import via.rider.components.timepicker.WheelAdapter
import via.rider.components.timepicker.WheelPicker
import via.rider.frontend.assignment.TravelReason

class TravelReasonsWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WheelPicker<TravelReason>(context, attrs, defStyleAttr) {
    interface OnTravelReasonSelectedListener {
        fun onTravelReasonSelected(reason: TravelReason)
    }

    private var listener: OnTravelReasonSelectedListener? = null
    private var items: List<TravelReason>? = null

    override fun getCurrentTimeText(): String? = null
    override fun getDefaultItemPosition(): Int = 0

    override fun getItemText(value: TravelReason): String = value.travelReasonText

    override fun selectItem(position: Int, itemText: String?) {
        val reasons = items
        // Positions outside 0 until items.size are ignored, so an unset or empty list gets no
        // position change and no listener call.
        if (reasons != null && position >= 0 && reasons.size > position) {
            setSelectedItemPosition(position)
            notifyListener(position, itemText)
        }
    }

    fun getSelectedItem(): TravelReason? = when {
        items != null && currentItemPosition >= 0 && items!!.size > currentItemPosition -> items!![currentItemPosition]
        else -> null
    }

    /**
     * Selects an default reason if the item is part of the picker items.
     *
     * @param reason TravelReason
     */
    fun setDefaultSelection(reason: TravelReason?) {
        val reasonsList = items
        if (reasonsList != null && reason != null && !reasonsList.isEmpty()) {
            reasonsList.forEach {
                if (reason == it) {
                    selectItem(reasonsList.indexOf(it), getItemText(it))
                    return
                }
            }
        }// Select the first item.
        // Reached when items is unset, reason is null or no item equals reason; position 0 is then
        // ignored by selectItem if the list is empty.
        selectItem(0, "")
    }

    fun setItems(items: List<TravelReason>) {
        this.items = items

        wheelAdapter = WheelAdapter()
        // The texts are collected synchronously with blockingGet, giving the adapter one string
        // per item in list order.
        wheelAdapter.setData(Observable.fromIterable(items)
                .map { getItemText(it) }
                .toList()
                .blockingGet()
        )

        adapter = wheelAdapter
    }

    fun setOnTravelReasonSelectionListener(listener: OnTravelReasonSelectedListener) {
        this.listener = listener
    }

    fun setSelectedItem(reason: TravelReason?) = setDefaultSelection(reason)

    /**
     * selectedIndex indexes items directly; selectItem checks its range before calling.
     */
    override fun notifyListener(selectedIndex: Int, selectedItemText: String?) {
        items?.let {
            listener?.onTravelReasonSelected(it[selectedIndex])
        }
    }
}
