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

    private var routeLegs: ArrayList<MultiLegViewWrapper> = ArrayList()
    private var priceItems: List<TripPrice>? = null
    private var disclaimer: String? = null

    private fun getLineIconRequest(leg: MultiLeg): DrawableRequestBuilder<String> {
        return Glide.with(ViaRiderApplication.getInstance())
            .load(leg.lineIconUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .centerCrop()
            .dontAnimate()
    }

    open class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: CustomTextView = view.findViewById(ViewIds.tvRequestedTitle)
    }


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
                val multiLeg = item.multiLeg ?: return
                val legViewHolder = holder as? LegViewHolder ?: return

                val isVia = TransportType.VIA.typeName() == multiLeg.type

                // set type icon
                getTypeIconRes(multiLeg.type)?.let {
                    legViewHolder.getLegIcon().setImageResource(it)
                }

                TextViewUtils.setTextOrHide(legViewHolder.getInstructions(), multiLeg.legInstructions)
                TextViewUtils.setTextOrHide(
                    legViewHolder.getLegTitle(),
                    multiLeg.destinationTitle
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
                TextViewUtils.setTextOrHide(legViewHolder.getLegId(), legId)


                TextViewUtils.setTextOrHide(
                    legViewHolder.getLineBoundDestination(),
                    multiLeg.finalDestination
                )
                TextViewUtils.setTextOrHide(
                    legViewHolder.getSecondaryInstructions(),
                    multiLeg.legSecInstructions
                )
                legViewHolder.setPickupTime(multiLeg.pickupTime, multiLeg.pickupTitle)
                legViewHolder.setDropoffTime(multiLeg.dropoffTime, multiLeg.dropoffTitle)
                legViewHolder.setLegPrice(multiLeg.priceStr)
                legViewHolder.setArrowVisible(multiLeg.isCurrent)

                var lineColor: Int? = null
                val isLineColorDefined = !multiLeg.lineColor.isNullOrEmpty()
                if (multiLeg.lineIconUrl.isNullOrEmpty() && multiLeg.lineName.isNullOrEmpty() && multiLeg.finalDestination.isNullOrEmpty()) {
                    legViewHolder.getLineAndDestinationContainer().visibility = GONE
                } else {
                    // set line name and final destination
                    legViewHolder.getLineAndDestinationContainer().visibility = View.VISIBLE
                    if (!isLineColorDefined) {
                        lineColor =
                            ContextCompat.getColor(legViewHolder.getLineBoundDestination().context, R.color.colorPrimary)
                    } else {
                        lineColor = Color.parseColor(multiLeg.lineColor)
                    }

                    if (!multiLeg.finalDestination.isNullOrEmpty()) {
                        legViewHolder.getLineBoundDestination().text = multiLeg.finalDestination
                        legViewHolder.getLineBoundDestination().setTextColor(lineColor)
                    }

                    if (multiLeg.lineIconUrl.isNullOrEmpty()) {
                        legViewHolder.getLineImage().visibility = GONE
                        legViewHolder.getLineBadge().visibility = VISIBLE
                        if (multiLeg.lineName.isNullOrEmpty()) {
                            legViewHolder.getLineBadge().visibility = GONE
                        } else {
                            legViewHolder.getLineBadge().visibility = VISIBLE
                            legViewHolder.getLineBadge().text = multiLeg.lineName
                            legViewHolder.getLineBadge().setBackgroundTint(lineColor)
                        }
                    } else {
                        legViewHolder.getLineImage().visibility = VISIBLE
                        legViewHolder.getLineBadge().visibility = GONE
                        if (isLineColorDefined) {
                            getLineIconRequest(multiLeg).into(
                                TintedImageViewTarget(
                                    legViewHolder.getLineImage(),
                                    lineColor,
                                    isLineColorDefined
                                )
                            );
                        } else {
                            getLineIconRequest(multiLeg).into(legViewHolder.getLineImage())
                        }
                    }
                }

                // set colors
                val verticalLineView = legViewHolder.getVerticalLineView()
                verticalLineView.visibility = VISIBLE
                if (!multiLeg.serviceName.isNullOrEmpty()) {
                    lineColor = ContextCompat.getColor(verticalLineView.context, R.color.colorAccent)
                }
                if (lineColor != null) {
                    verticalLineView.setLineColor(lineColor)
                    legViewHolder.getVerticalLineIcon().setColorFilter(lineColor, PorterDuff.Mode.MULTIPLY)
                } else {
                    verticalLineView.setDefaultLineColor(legViewHolder)
                }

                verticalLineView.setMode(MultilegVerticalLineView.LineMode.Default)
                if (TransportType.WALKING.typeName() == multiLeg.type) {
                    verticalLineView.setMode(MultilegVerticalLineView.LineMode.Dashed)
                    legViewHolder.getVerticalLineIcon().visibility = GONE

                    legViewHolder.getBottomDivider().visibility = GONE
                    legViewHolder.getGapView().visibility = VISIBLE

                    if (!multiLeg.legInstructions.isNullOrEmpty()
                        && multiLeg.legSecInstructions.isNullOrEmpty()
                        && !multiLeg.dropoffTitle.isNullOrEmpty()
                        && multiLeg.dropoffTime?.timestamp != null
                    ) {
                        legViewHolder.setPickupTime(null, multiLeg.dropoffTitle)
                        legViewHolder.setDropoffTime(multiLeg.dropoffTime, null)
                    }

                    TextViewUtils.setTextOrHide(legViewHolder.getWalkingLegId(), legId)
                } else {
                    verticalLineView.setMode(MultilegVerticalLineView.LineMode.Default)
                    legViewHolder.getVerticalLineIcon().visibility = VISIBLE
                    
                    legViewHolder.getBottomDivider().visibility = VISIBLE
                    legViewHolder.getGapView().visibility = GONE

                }

                TextViewUtils.setTextOrHide(
                    legViewHolder.getServiceName(),
                    multiLeg.serviceName
                )
                legViewHolder.updateBottomContainerMargin()
            }
            3 -> {
                val footerViewHolder = holder as FooterViewHolder
                footerViewHolder.titleView.text = item.requestedTitle
                footerViewHolder.bindPrices(priceItems)
                footerViewHolder.setDisclaimer(disclaimer)
            }
        }
    }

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
            else -> LegViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_multileg_route, parent, false)
            )
        }
    }

    private fun getTypeIconRes(type: String?): Int? {
        return when (type) {
            TransportType.BUS.typeName() -> TransportType.BUS.iconRes()
            TransportType.TRAIN.typeName() -> TransportType.TRAIN.iconRes()
            TransportType.COMMUTER_TRAIN.typeName() -> TransportType.COMMUTER_TRAIN.iconRes()
            TransportType.HIGH_SPEED_TRAIN.typeName() -> TransportType.HIGH_SPEED_TRAIN.iconRes()
            TransportType.LONG_DISTANCE_TRAIN.typeName() -> TransportType.LONG_DISTANCE_TRAIN.iconRes()
            TransportType.TRAM.typeName() -> TransportType.TRAM.iconRes()
            TransportType.SUBWAY.typeName() -> TransportType.SUBWAY.iconRes()
            TransportType.WALKING.typeName() -> TransportType.WALKING.iconRes()
            TransportType.VIA.typeName() -> TransportType.VIA.iconRes()
            else -> R.drawable.ic_default_journey
        }
    }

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
            if (routeLegs[i].multiLeg?.type == TransportType.VIA.typeName()) {
                break
            }
        }
        notifyDataSetChanged()
    }


}
