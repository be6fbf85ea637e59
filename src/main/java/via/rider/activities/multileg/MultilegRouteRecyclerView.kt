/*
 * A vertical list of route legs. Each constructor installs a LinearLayoutManager and a new
 * RouteLegsAdapter. bindRoute then hands the legs, ride status, prices and disclaimer to that
 * adapter, which does the binding.
 */
package via.rider.activities.multileg

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import via.rider.frontend.assignment.RideStatus
import via.rider.frontend.callToAction.MultiLegViewWrapper
import via.rider.frontend.callToAction.TripPrice

class MultilegRouteRecyclerView : RecyclerView {
    constructor(context: Context) : super(context) {
        initialize()
    } 

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    } 

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    } 

    /**
     * Calling this again installs a fresh adapter, so bindRoute has to be called again after it.
     */
    fun initialize() {
        setLayoutManager(LinearLayoutManager(getContext()))
        setAdapter(RouteLegsAdapter())
    }

    fun bindRoute(
        wrappers: List<MultiLegViewWrapper>?,
        rideStatus: RideStatus?,
        tripPrices: List<TripPrice>?,
        disclaimerText: String?
    ) {
        ((getAdapter() as? RouteLegsAdapter)?: return).setRouteData(
                wrappers, rideStatus, tripPrices, disclaimerText)
    }
}
