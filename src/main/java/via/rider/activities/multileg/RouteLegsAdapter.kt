/*
 * Shows a multi-leg trip as a RecyclerView list of header, leg and footer rows built from
 * MultiLegViewWrapper items. setRouteData stores the items, the price list and the disclaimer,
 * then refreshes the whole list. getItemViewType picks row type 1, 2 or 3 from each wrapper's
 * flags, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Leg rows
 * take their icon, texts, times, line badge or remote line icon, and connector colour and style
 * from the wrapped MultiLeg. The footer receives the stored prices and disclaimer.
 */
package via.rider.activities.multileg

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.ViewIds
import via.rider.components.CustomTextView
import via.rider.fragments.TintedImageViewTarget
import via.rider.frontend.callToAction.MultiLeg
import via.rider.frontend.callToAction.MultiLegViewWrapper
import via.rider.frontend.callToAction.TripPrice
import via.rider.frontend.assignment.RideStatus
import via.rider.util.TextViewUtils

internal class RouteLegsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row. It is replaced only when setRouteData gets non-null items, so a
     * null keeps the previous rows.
     */
    private var routeLegs: ArrayList<MultiLegViewWrapper> = ArrayList()
    /**
     * Footer data kept between setRouteData and the footer's bind; unlike the rows, it is
     * overwritten even with null.
     */
    private var priceItems: List<TripPrice>? = null
    private var disclaimer: String? = null

    /**
     * Loads from the application context, so the request follows the application's lifecycle
     * rather than the row's screen. The result is cached on disk after transformation,
     * center-cropped and shown without animation. The caller chooses the target.
     */
    private fun getLineIconRequest(leg: MultiLeg): DrawableRequestBuilder<String> {
        return Glide.with(ViaRiderApplication.getInstance())
            .load(leg.lineIconUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .centerCrop()
            .dontAnimate()
    }

    /**
     * Open so FooterViewHolder can reuse titleView; both the header and footer layouts must
     * contain tvRequestedTitle.
     */
    open class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: CustomTextView = view.findViewById(ViewIds.tvRequestedTitle)
    }


    /**
     * isHeader is checked first, so a wrapper flagged as both header and footer becomes a header
     * (1). A wrapper with neither flag is a leg (2). These numbers must match onCreateViewHolder
     * and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isHeader) {
            1
        } else if (getItem(position).isFooter) {
            3
        } else {
            2
        }
    }

    override fun getItemCount(): Int {
        return routeLegs.size
    }

    private fun getItem(position: Int): MultiLegViewWrapper {
        return routeLegs[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = routeLegs[position]
        when (getItemViewType(position)) {
            1 -> {
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.titleView.text = item.requestedTitle
            }
            2 -> {
                // A leg row with no multiLeg, or with an unexpected holder, returns unbound and
                // keeps whatever the recycled view last showed.
                val multiLeg = item.multiLeg ?: return
                val legViewHolder = holder as? RouteLegViewHolder ?: return

                val isVia = TransportType.VIA.label == multiLeg.type

                // set type icon
                getTypeIconRes(multiLeg.type)?.let {
                    legViewHolder.legIcon.setImageResource(it)
                }

                TextViewUtils.bindText(multiLeg.legInstructions, legViewHolder.instructions)
                TextViewUtils.bindText(
                    multiLeg.destinationTitle,
                    legViewHolder.legTitle
                )

                var legId: String? = null
                if (!multiLeg.pickupDescription.isNullOrEmpty()) {
                    legId = multiLeg.pickupDescription
                    if (!multiLeg.legDescription.isNullOrEmpty()) {
                        legId += " | ${multiLeg.legDescription}"
                    }
                } else if (!multiLeg.legDescription.isNullOrEmpty()) {
                    legId = multiLeg.legDescription
                }
                TextViewUtils.bindText(legId, legViewHolder.legId)


                TextViewUtils.bindText(
                    multiLeg.finalDestination,
                    legViewHolder.lineBoundDestination
                )
                TextViewUtils.bindText(
                    multiLeg.legSecInstructions,
                    legViewHolder.secondaryInstructions
                )
                legViewHolder.setPickupTime(multiLeg.pickupTime, multiLeg.pickupTitle)
                legViewHolder.setDropoffTime(multiLeg.dropoffTime, multiLeg.dropoffTitle)
                legViewHolder.setLegPrice(multiLeg.priceStr)
                legViewHolder.setArrowVisible(multiLeg.isCurrent)

                var lineColor: Int? = null
                val isLineColorDefined = !multiLeg.lineColor.isNullOrEmpty()
                // The line container is hidden only when the icon URL, the line name and the final
                // destination are all empty. In that case lineColor stays null at this point.
                if (multiLeg.lineIconUrl.isNullOrEmpty() && multiLeg.lineName.isNullOrEmpty() && multiLeg.finalDestination.isNullOrEmpty()) {
                    legViewHolder.lineAndDestinationContainer.visibility = GONE
                } else {
                    // set line name and final destination
                    legViewHolder.lineAndDestinationContainer.visibility = View.VISIBLE
                    // Falls back to colorPrimary when no colour is sent. Color.parseColor throws
                    // IllegalArgumentException on a string it cannot parse, such as a name without
                    // '#'.
                    if (!isLineColorDefined) {
                        lineColor =
                            ContextCompat.getColor(legViewHolder.lineBoundDestination.context, R.color.colorPrimary)
                    } else {
                        lineColor = Color.parseColor(multiLeg.lineColor)
                    }

                    // Re-sets the destination only to tint it with the line colour; an empty
                    // destination was already handled by the bindText call above.
                    if (!multiLeg.finalDestination.isNullOrEmpty()) {
                        legViewHolder.lineBoundDestination.text = multiLeg.finalDestination
                        legViewHolder.lineBoundDestination.setTextColor(lineColor)
                    }

                    // With no icon URL, the line name is shown as a text badge tinted with the
                    // line colour. The badge is hidden if there is no name either.
                    if (multiLeg.lineIconUrl.isNullOrEmpty()) {
                        legViewHolder.lineImage.visibility = GONE
                        legViewHolder.lineBadge.visibility = VISIBLE
                        if (multiLeg.lineName.isNullOrEmpty()) {
                            legViewHolder.lineBadge.visibility = GONE
                        } else {
                            legViewHolder.lineBadge.visibility = VISIBLE
                            legViewHolder.lineBadge.text = multiLeg.lineName
                            legViewHolder.lineBadge.setBackgroundTint(lineColor)
                        }
                    } else {
                        legViewHolder.lineImage.visibility = VISIBLE
                        legViewHolder.lineBadge.visibility = GONE
                        // A server colour tints the loaded icon through TintedImageViewTarget.
                        // Without one, the icon is loaded untinted straight into the ImageView.
                        if (isLineColorDefined) {
                            getLineIconRequest(multiLeg).into(
                                TintedImageViewTarget(
                                    legViewHolder.lineImage,
                                    lineColor,
                                    isLineColorDefined
                                )
                            );
                        } else {
                            getLineIconRequest(multiLeg).into(legViewHolder.lineImage)
                        }
                    }
                }

                // set colors
                val verticalLineView = legViewHolder.verticalLineView
                verticalLineView.visibility = VISIBLE
                // A service name switches only the connector line and its icon to colorAccent. The
                // badge and destination above have already been tinted with the line colour.
                if (!multiLeg.serviceName.isNullOrEmpty()) {
                    lineColor = ContextCompat.getColor(verticalLineView.context, R.color.colorAccent)
                }
                // Null only when the line container was hidden and there is no service name; the
                // holder's default colour is then used.
                if (lineColor != null) {
                    verticalLineView.setLineColor(lineColor)
                    legViewHolder.verticalLineIcon.setColorFilter(lineColor, PorterDuff.Mode.MULTIPLY)
                } else {
                    verticalLineView.setDefaultLineColor(legViewHolder)
                }

                // Reset on every bind because holders are recycled between walking and non-walking
                // legs.
                verticalLineView.setMode(MultilegVerticalLineView.LineMode.Default)
                // Walking legs get a dashed connector with no icon, and a gap replaces the bottom
                // divider.
                if (TransportType.WALKING.label == multiLeg.type) {
                    verticalLineView.setMode(MultilegVerticalLineView.LineMode.Dashed)
                    legViewHolder.verticalLineIcon.visibility = GONE

                    legViewHolder.bottomDivider.visibility = GONE
                    legViewHolder.gapView.visibility = VISIBLE

                    // For a walking leg with instructions, no secondary instructions, a drop-off
                    // title and a drop-off timestamp, this overrides the earlier time binding. The
                    // drop-off title moves to the pickup slot without a time, and the drop-off
                    // time is shown without a title.
                    if (!multiLeg.legInstructions.isNullOrEmpty()
                        && multiLeg.legSecInstructions.isNullOrEmpty()
                        && !multiLeg.dropoffTitle.isNullOrEmpty()
                        && multiLeg.dropoffTime?.timestamp != null
                    ) {
                        legViewHolder.setPickupTime(null, multiLeg.dropoffTitle)
                        legViewHolder.setDropoffTime(multiLeg.dropoffTime, null)
                    }

                    TextViewUtils.bindText(legId, legViewHolder.walkingLegId)
                } else {
                    verticalLineView.setMode(MultilegVerticalLineView.LineMode.Default)
                    legViewHolder.verticalLineIcon.visibility = VISIBLE
                    
                    legViewHolder.bottomDivider.visibility = VISIBLE
                    legViewHolder.gapView.visibility = GONE

                }

                TextViewUtils.bindText(
                    multiLeg.serviceName,
                    legViewHolder.serviceName
                )
                // Runs last, once every visibility for this bind has been set.
                legViewHolder.updateBottomContainerMargin()
            }
            3 -> {
                // The footer takes the title from its wrapper, but prices and disclaimer come from
                // the fields stored by setRouteData.
                val footerViewHolder = holder as FooterViewHolder
                footerViewHolder.titleView.text = item.requestedTitle
                footerViewHolder.bindPrices(priceItems)
                footerViewHolder.setDisclaimer(disclaimer)
            }
        }
    }

    /**
     * Any view type other than 1 or 3 gets a leg holder, matching the default of 2 in
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_multileg_route_header, parent, false)
            )
            3 -> FooterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_multileg_route_footer, parent, false)
            )
            else -> RouteLegViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_multileg_route, parent, false)
            )
        }
    }

    /**
     * Compares the type string against each TransportType label. A null or unmatched type gets the
     * default journey icon, so this code never returns null.
     */
    private fun getTypeIconRes(type: String?): Int? {
        return when (type) {
            TransportType.BUS.label -> TransportType.BUS.iconRes
            TransportType.TRAIN.label -> TransportType.TRAIN.iconRes
            TransportType.COMMUTER_TRAIN.label -> TransportType.COMMUTER_TRAIN.iconRes
            TransportType.HIGH_SPEED_TRAIN.label -> TransportType.HIGH_SPEED_TRAIN.iconRes
            TransportType.LONG_DISTANCE_TRAIN.label -> TransportType.LONG_DISTANCE_TRAIN.iconRes
            TransportType.TRAM.label -> TransportType.TRAM.iconRes
            TransportType.SUBWAY.label -> TransportType.SUBWAY.iconRes
            TransportType.WALKING.label -> TransportType.WALKING.iconRes
            TransportType.VIA.label -> TransportType.VIA.iconRes
            else -> R.drawable.ic_default_journey
        }
    }

    /**
     * Must be called before data is shown; a null items list keeps the current rows while still
     * replacing prices and disclaimer.
     */
    fun setRouteData(
        items: List<MultiLegViewWrapper>?,
        rideStatus: RideStatus?,
        priceItems: List<TripPrice>?,
        disclaimer: String?
    ) {
        this.priceItems = priceItems
        this.disclaimer = disclaimer
        if (items != null) {
            routeLegs.clear()
            routeLegs.addAll(items)
        }

        for (i in 0 until routeLegs.size) {
            if (routeLegs[i].multiLeg?.type == TransportType.VIA.label) {
                break
            }
        }
        // A full refresh rebinds every row, including the footer, so new prices and disclaimer
        // appear even when the rows are unchanged.
        notifyDataSetChanged()
    }


}
