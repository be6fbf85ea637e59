/*
 * Binds a list of BookingState entries to a RecyclerView, picking one of five row layouts per
 * entry: a bookable proposal, an unavailable-provider notice, a prescheduled proposal, a
 * disclaimer label or a prescheduled header. The adapter keeps three lists. initialItems holds the
 * order it was given, sortedItems holds the order used while collapsed, and displayedItems holds
 * what is actually bound; the last two are refilled with clones through copyItems. A tap on a
 * proposal row reports to the ProposalListener and then calls updateAfterClick, which marks the
 * tapped proposal as auto-accept in both backing lists, may move it to the front of sortedItems,
 * and calls setExpanded. setExpanded diffs displayedItems against the target list, dispatches the
 * changes and then replaces displayedItems. A partial rebind whose Bundle payload carries
 * KEY_SELECTED_UPDATE also fades the row in and sets its selected state from the bundle.
 */
package via.rider.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.mparticle.MParticle;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.components.MultipleFamilyTypeface;
import via.rider.components.proposal.ProposalIcon;
import via.rider.components.proposal.ProposalLottie;
import via.rider.components.proposal.ProposalType;
import via.rider.components.proposal.ProposalVisual;
import via.rider.components.timepicker.timeslots.TimeSlot;
import via.rider.controllers.ProposalPresenter;
import via.rider.frontend.assignment.DoEtaText;
import via.rider.frontend.assignment.EtaDisplayMode;
import via.rider.frontend.assignment.FrequencyEntry;
import via.rider.frontend.assignment.RideInfo;
import via.rider.frontend.assignment.RideOffer;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.UnavailableProvider;
import via.rider.frontend.assignment.UnavailableProvidersAction;
import via.rider.frontend.assignment.status.FrequencyHeader;
import via.rider.frontend.assignment.status.TimeslotMethod;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.listeners.UserDiffCallback;
import via.rider.model.BookingState;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.FeatureToggleRepository;
import via.rider.repository.RideScheduleRepository;
import via.rider.environment.AppConfigHolder;
import via.rider.util.DateUtils2;
import via.rider.util.ProposalIconResolver;
import via.rider.util.StringUtils;
import via.rider.util.TextViewUtils;
import via.rider.util.TypefaceUtils;

public class ProposalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final ViaLogger logger = ViaLogger.getLogger(ProposalsAdapter.class);

    /**
     * Bundle key read only by the payload overload of onBindViewHolder, whose boolean value
     * becomes the selected state of a proposal row's clickable area.
     */
    public static final String KEY_SELECTED_UPDATE = "key_selected";

    /**
     * Used for string and colour resources and to build the feature-toggle and A/B repositories
     * during binding, so it must outlive the adapter's bound rows.
     */
    protected Activity activity;

    /**
     * Set only in onAttachedToRecyclerView. The click listeners use it to turn the tapped view
     * into an adapter position, so taps depend on the adapter being attached first.
     */
    private RecyclerView recyclerView;

    /**
     * The rows that getItemCount, getItem and every bind read. setExpanded refills it from
     * initialItems when expanded and from sortedItems when collapsed.
     */
    private List<BookingState> displayedItems = new ArrayList<>();
    /**
     * Starts as the caller's own BookingState objects, in the caller's order. updateAfterClick
     * later replaces it with a new list holding the same objects after their auto-accept flags are
     * updated.
     */
    private List<BookingState> initialItems = new ArrayList<>();
    /**
     * Order used in collapsed mode. It equals initialItems except when, while expanded, a row at
     * or beyond collapsedCount was tapped; then that row is moved to the front, after a leading
     * header if there is one.
     */
    private List<BookingState> sortedItems = new ArrayList<>();


    /**
     * Index boundary for the collapsed range. A selection at or past it triggers reordering in
     * updateAfterClick and keeps that reordering in setExpanded.
     */
    private int collapsedCount;
    /**
     * Only chooses which message the empty proposal row shows: out of zone or not available.
     */
    private boolean outOfViaZone = false;

    /**
     * True when displayedItems mirrors initialItems, false when it mirrors sortedItems.
     * updateAfterClick reads it to decide whether to reorder sortedItems.
     */
    private boolean expanded = false;

    private ProposalListener listener;
    /**
     * When true, the price-breakdown arrow is never shown. Because the arrow's visibility gates
     * onProposalSelected, this also blocks that callback for type-1 rows.
     */
    private boolean hidePriceBreakdown;

    /**
     * Cleared once a proposal is confirmed through onProposalSelected, so later taps stop reaching
     * the listener until setClickEnabled(true). updateAfterClick still runs on every tap either
     * way.
     */
    private boolean clickEnabled = true;

    /**
     * Bind-time position of the last row tapped while clicks were enabled. A tap on a type-1 row
     * with a visible arrow whose position equals this value confirms the booking. Because it
     * starts at 0, a first tap on row 0 with a visible arrow goes straight to onProposalSelected.
     */
    private int lastPosition = 0;

    /**
     * Callbacks for the host. onProposalSelected confirms the booking, onProposalClicked moves the
     * selection to another proposal, and onRetry fires from an unavailable-provider row whose
     * action type is RETRY.
     */
    public interface ProposalListener {
        void onProposalSelected(RideOffer rideOffer, int position);

        void onProposalClicked(RideOffer rideOffer, int position);

        void onRetry();
    }

    /**
     * Starts collapsed (expanded is false) with displayedItems and sortedItems both cloned from
     * the given list in its original order.
     */
    public ProposalsAdapter(Activity activity, List<BookingState> items, ProposalListener listener, boolean outOfViaZone, int collapsedCount, boolean hidePriceBreakdown) {
        this.activity = activity;
        this.collapsedCount = collapsedCount;
        this.listener = listener;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.outOfViaZone = outOfViaZone;
        this.hidePriceBreakdown = hidePriceBreakdown;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // addAll copies the references, so initialItems holds the caller's objects. The two
        // copyItems calls fill the other lists with values from BookingState.clone.
        initialItems.addAll(items);
        copyItems(initialItems, displayedItems);
        copyItems(initialItems, sortedItems);
    }

    /**
     * Only a null list is guarded against; a position outside 0..size-1 throws from List.get.
     */
    public BookingState getItem(int position) {
        return displayedItems == null ? null : displayedItems.get(position);
    }

    @Override
    public int getItemCount() {
        return displayedItems == null ? 0 : displayedItems.size();
    }

    /**
     * Uses the proposal id when the row has a proposal and -1 otherwise. Rows such as headers,
     * disclaimers and placeholders therefore all share -1.
     */
    @Override
    public long getItemId(int position) {
        return displayedItems.get(position) != null && displayedItems.get(position).getProposal() != null ? displayedItems.get(position).getProposal().getProposal().getProposalId() : -1;
    }

    /**
     * The checks run in a fixed priority: a scheduled ride is type 2 even if it also has a quote.
     * After that come quote 0, label 3 and details 4. Anything else is 1, including entries with
     * no proposal, which render as the placeholder. A null entry gives -1, which
     * onCreateViewHolder maps to the header layout through its final else.
     */
    @Override
    public int getItemViewType(int position) {
        BookingState item = getItem(position);
        if (item != null) {
            if (item.isScheduledRide()) {
                return 2;
            } else if (item.hasQuote()) {
                return 0;
            } else if (item.hasLabel()) {
                return 3;
            } else if (item.hasDetails()) {
                return 4;
            } else {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so click lambdas created in onBindViewHolder can call getChildAdapterPosition on
        // the tapped view.
        this.recyclerView = recyclerView;
    }

    /**
     * Full bind, which dispatches on the view type. The payload overload at the end of the class
     * also calls into this through super, so every partial update re-runs this whole method.
     */
    @SuppressLint({"CheckResult", "RestrictedApi"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int listItemType = getItemViewType(position);
        BookingState listItem = getItem(position);
        // Default row background; only shared-taxi proposals swap it for another drawable.
        final int rectDrawableId = R.drawable.proposal_background;

        if (listItemType == 1) {
            final ProposalViewHolder proposalHolder = (ProposalViewHolder) holder;

            // A null container or a container without an inner proposal falls through to the
            // placeholder branch in the else below.
            final RideOffer proposalContainer = listItem != null ? listItem.getProposal() : null;

            if (proposalContainer != null && proposalContainer.getProposal() != null) {
                // A row shows as selected only when it is auto-accept and there is more than one
                // row. With a single row the highlight instead comes from forcing the icon's
                // selected state below.
                final boolean isSelected = listItem.isAutoAccept() && getItemCount() > 1;

                boolean isSharedTaxi = proposalContainer.getRideSupplier() == RideSupplier.SHARED_TAXI;

                String proposalType = ObjectUtils.resolveOrNull(() -> proposalContainer.getProposal().getProposalType());
                // Multi-leg public transport and multi-provider proposals never show the
                // price-breakdown arrow, which also means a tap on them can never reach
                // onProposalSelected.
                final boolean isLowPriorityProposal = "multi_leg_public_transportation".equals(proposalType) || "multi_providers".equals(proposalType);

                // A lone proposal row stays tappable only when the account has a billing account;
                // with two or more rows it is always enabled.
                proposalHolder.clickableArea.setEnabled(getItemCount() > 1 || AppConfigHolder.AccountConfig.hasBillingAccount());

                // With several rows, the icon and content take their pressed and selected state
                // from clickableArea. A single row instead forces the icon and Lottie view to
                // selected and stops the Lottie view copying parent state.
                proposalHolder.iconView.setDuplicateParentStateEnabled(getItemCount() > 1);
                final boolean singleProposal = getItemCount() == 1;
                if (singleProposal) {
                    proposalHolder.iconView.setSelected(true);
                    proposalHolder.lottieIcon.setDuplicateParentStateEnabled(false);
                    proposalHolder.lottieIcon.setSelected(true);
                }

                proposalHolder.contentLayout.setDuplicateParentStateEnabled(getItemCount() > 1);

                bindIcon(proposalContainer, proposalHolder);

                // The getItemCount() >= 1 term holds whenever a row is being bound, so the result
                // hinges on the billing account, the hide flag, the low-priority type and the
                // feature toggle.
                boolean showPriceBreakdown = getItemCount() >= 1
                        && AppConfigHolder.AccountConfig.hasBillingAccount()
                        && !hidePriceBreakdown
                        && !isLowPriorityProposal
                        && !new FeatureToggleRepository(activity).shouldRemovePriceBreakdown();

                // INVISIBLE rather than GONE keeps the arrow's space in the layout. Its visibility
                // is also read by the click listener as the "breakdown available" flag.
                proposalHolder.arrow.setVisibility(showPriceBreakdown ? View.VISIBLE : View.INVISIBLE);

                proposalHolder.clickableArea.setBackgroundResource(isSharedTaxi ? R.drawable.proposal_background_st : rectDrawableId);
                proposalHolder.clickableArea.setSelected(isSelected);

                proposalHolder.bindEta(proposalContainer);

                // resolve wraps the whole getter chain, so a missing ride info, van info or QR
                // code gives an empty Optional instead of throwing.
                final Optional vanInfo = ObjectUtils.resolve(() -> listItem.getProposal().getProposal().getRideInfo().getVanInfo().getQrCode());
                // The badge flag falls back to false when the chain cannot be resolved, so the QR
                // marker needs both a QR code and an explicit true flag.
                final Boolean isQrBadgeDisplayed = ObjectUtils.resolveOrElse(() -> listItem.getProposal().getProposal().isQrBadgeDisplayed(), false);

                proposalHolder.qrMarker.setVisibility(vanInfo.isPresent() && isQrBadgeDisplayed ? View.VISIBLE : View.GONE);

                proposalHolder.bindPrice(proposalContainer);

                String proposalTypeName = proposalContainer.getRideCategoryLabel();
                if (!TextUtils.isEmpty(proposalTypeName)) {
                    proposalHolder.typeLabel.setText(proposalTypeName);
                    proposalHolder.typeLabel.setVisibility(View.VISIBLE);
                } else {
                    proposalHolder.typeLabel.setVisibility(View.GONE);
                }

                // position is captured when the row is bound, while clicked_pos is read from the
                // RecyclerView at tap time. Only the captured value is compared with lastPosition;
                // the listener receives clicked_pos.
                proposalHolder.clickableArea.setOnClickListener(v -> {
                    final int clicked_pos = recyclerView.getChildAdapterPosition(v);
                    logger.debug("clicked_pos = " + clicked_pos);


                    if (clickEnabled && listener != null) {
                        // Example: tap unselected row 2, which calls onProposalClicked and sets
                        // lastPosition to 2. Tap row 2 again with its arrow visible, which calls
                        // onProposalSelected and disables clicks. A selected row whose arrow is
                        // hidden notifies nothing.
                        if (proposalHolder.arrow.getVisibility() == View.VISIBLE && position == lastPosition) {
                            clickEnabled = false;
                            listener.onProposalSelected(proposalContainer, clicked_pos);
                        } else if (!isSelected) {
                            listener.onProposalClicked(proposalContainer, clicked_pos);
                        }
                        lastPosition = position;
                    }
                    // Runs even when clicks are disabled or the listener is null, so the selection
                    // marking and the list refresh still happen.
                    updateAfterClick(clicked_pos);

                });

                // Both branches start with the same proposal announcement; only the trailing hint
                // differs. It tells a selected row to double-tap to book and an unselected one to
                // select first.
                if (isSelected) {
                    proposalHolder.clickableArea.setContentDescription(ProposalPresenter.buildProposalAnnouncement(proposalContainer, false) +
                            activity.getResources().getString(R.string.talkback_divider) +
                            activity.getResources().getString(R.string.talkback_proposal_double_tap_to_book));
                } else {
                    proposalHolder.clickableArea.setContentDescription(ProposalPresenter.buildProposalAnnouncement(proposalContainer, false) +
                            activity.getResources().getString(R.string.talkback_divider) +
                            activity.getResources().getString(R.string.talkback_proposal_select_and_then_book));
                }

                // The tint is white for a selected or single row and the default text colour
                // otherwise.
                int colorInt = ContextCompat.getColor(proposalHolder.itemView.getContext(), isSelected || singleProposal ?
                        R.color.white : R.color.tipping_option_default_text_color);
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP);
                // The wildcard key path applies the tint to every layer under "animation_layer" of
                // whatever animation bindIcon loaded.
                proposalHolder.lottieIcon.addValueCallback(new KeyPath("animation_layer", "**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(porterDuffColorFilter));

                // With the screen reader on, focus moves to the selected proposal so it is
                // announced first.
                if (isSelected && AccessibilityUtils.isVoiceOverEnabled()) {
                    proposalHolder.clickableArea.requestFocus();
                    proposalHolder.clickableArea.requestFocusFromTouch();
                }

                // Defers bindPrices until the row has been laid out. The listener removes itself
                // before binding, so later layout passes on the same row do not bind prices again.
                proposalHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //Need only once for proposal's drawn
                        proposalHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        bindPrices(proposalContainer, proposalHolder);
                    }
                });


            } else {
                // Placeholder row: not clickable, default icon greyed out, a status message chosen
                // by outOfViaZone, and an N/A price with no arrow or type label.
                proposalHolder.clickableArea.setEnabled(false);
                logger.debug("proposalContainer = " + proposalContainer);
                proposalHolder.bindIcon(ProposalType.VIA_PROPOSAL.getAnimation());
                proposalHolder.iconView.setEnabled(false);
                proposalHolder.etaText.setText(activity.getString(outOfViaZone ? R.string.proposal_out_of_via_zone : R.string.proposal_via_not_available));
                proposalHolder.priceText.setText(activity.getString(R.string.proposal_na));
                proposalHolder.arrow.setVisibility(View.INVISIBLE);
                proposalHolder.typeLabel.setVisibility(View.INVISIBLE);
            }
        } else if (listItemType == 0) {
            // The row's content comes entirely from the quote's header, body and optional action.
            final UnavailableProviderViewHolder proposalHolder = (UnavailableProviderViewHolder) holder;

            UnavailableProvider offer = listItem != null ? listItem.getQuote() : null;

            if (offer != null) {
                listItem.isAutoAccept();

                TextViewUtils.bindText(offer.getHeader(), proposalHolder.titleText);
                TextViewUtils.bindText(offer.getBody(), proposalHolder.bodyText);
                UnavailableProvidersAction actionObject = offer.getAction();

                if (actionObject == null) {
                    proposalHolder.actionText.setVisibility(View.GONE);
                } else {
                    TextViewUtils.bindText(actionObject.getText(), proposalHolder.actionText);

                    String type = actionObject.getType();
                    // Only an action whose type equals RETRY gets a click listener. Other action
                    // types still show their text but add no listener here.
                    if (UnavailableProvidersAction.ActionType.RETRY.name().equals(type)) {
                        proposalHolder.clickableArea.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onRetry();
                            }
                        });
                    }
                }
                // The title may wrap to three lines only when it is the only visible text;
                // otherwise it is held to two. This relies on the visibility that bindText left on
                // the three views.
                if (isVisible(proposalHolder.titleText) && !isVisible(proposalHolder.bodyText) && !isVisible(proposalHolder.actionText)) {
                    proposalHolder.titleText.setMaxLines(3);
                } else {
                    proposalHolder.titleText.setMaxLines(2);
                }
                // A non-empty type with no icon leaves whatever icon the layout already shows. An
                // empty or null type passes null, which makes bindIcon use the generic unavailable
                // drawable.
                String proposalType = offer.getProposalType();
                if (!TextUtils.isEmpty(proposalType)) {
                    ProposalVisual proposalVisual = ProposalIconResolver.resolveVisual(activity, proposalType);
                    if (proposalVisual != null && ProposalIconResolver.hasIcon(proposalType)) {
                        proposalHolder.bindIcon(proposalVisual);
                    }
                } else {
                    proposalHolder.bindIcon(null);
                }
            }
        } else if (listItemType == 2) {
            final PrescheduleProposalViewHolder proposalHolder = (PrescheduleProposalViewHolder) holder;
            final RideOffer proposalContainer = listItem != null ? listItem.getProposal() : null;

            if (proposalContainer != null) {

                RideInfo rideInfo = ObjectUtils.resolveOrNull(() -> proposalContainer.getProposal().getRideInfo());
                // Header and trailing disclaimer rows are left out of this count, so "more than
                // one" means more than one real proposal.
                int visibleItemCount = getVisibleItemCount(true);

                final boolean isSelected = listItem.isAutoAccept() && visibleItemCount > 1;

                // Must run before updateContentDescription, which reads windowText's current text
                // for the spoken pickup time.
                proposalHolder.bindEtaText(proposalContainer, listItem);
                if (rideInfo != null) {
                    proposalHolder.bindTitle(rideInfo);
                    // Fills priceText, which updateContentDescription reads next. Without ride
                    // info, neither the title, the price nor the description is set.
                    proposalHolder.bindPrice(rideInfo, listItem);

                    StringUtils.formatCents(1);
                    proposalHolder.updateContentDescription(isSelected, activity.getBaseContext(), proposalContainer, rideInfo);
                }

                proposalHolder.bindDoEta(proposalContainer, activity);

                // Same parent-state rules as type-1 rows, but counted with getVisibleItemCount so
                // header and disclaimer rows do not stop a single proposal from forcing its icon
                // selected.
                proposalHolder.iconView.setDuplicateParentStateEnabled(visibleItemCount > 1);
                final boolean singleProposal = visibleItemCount == 1;
                if (singleProposal) {
                    proposalHolder.iconView.setSelected(true);
                }

                // The two terms together enable the area whenever visibleItemCount is at least
                // one.
                proposalHolder.clickableArea.setEnabled(visibleItemCount > 1 || singleProposal);
                proposalHolder.contentLayout.setDuplicateParentStateEnabled(visibleItemCount > 1);
                proposalHolder.priceText.setDuplicateParentStateEnabled(visibleItemCount > 1);
                proposalHolder.arrow.setDuplicateParentStateEnabled(visibleItemCount > 1);
                proposalHolder.bindIcon(ProposalType.VIA_PROPOSAL.getAnimation());
                proposalHolder.clickableArea.setBackgroundResource(rectDrawableId);
                proposalHolder.clickableArea.setSelected(isSelected);

                // Unlike type-1 rows, there is no confirm path here. A tap only calls
                // onProposalClicked when the row is not selected and was not the last one tapped,
                // and updateAfterClick always follows.
                proposalHolder.clickableArea.setOnClickListener(v -> {
                    final int clicked_pos = recyclerView.getChildAdapterPosition(v);
                    logger.debug("clicked_pos = " + clicked_pos);

                    if (clickEnabled && listener != null) {
                        if (!isSelected && position != lastPosition) {
                            listener.onProposalClicked(proposalContainer, clicked_pos);
                        }
                        lastPosition = position;
                    }
                    updateAfterClick(clicked_pos);
                });

                if (isSelected && AccessibilityUtils.isVoiceOverEnabled()) {
                    proposalHolder.clickableArea.requestFocus();
                    proposalHolder.clickableArea.requestFocusFromTouch();
                }
            } else {
                // No proposal: only the default icon is shown, greyed out; other views keep their
                // layout defaults.
                final PrescheduleProposalViewHolder proposalHolderSimple = (PrescheduleProposalViewHolder) holder;
                proposalHolderSimple.bindIcon(ProposalType.VIA_PROPOSAL.getAnimation());
                proposalHolderSimple.iconView.setEnabled(false);
            }
        } else if (listItemType == 3) {
            DisclaimerViewHolder proposalHolder = (DisclaimerViewHolder) holder;
            // listItem is non-null here, because a null entry gives type -1, not 3.
            TextViewUtils.bindText(listItem.getLabel(), proposalHolder.disclaimerText);
        } else if (listItemType == 4) {
            PrescheduleHeaderViewHolder proposalHeaderHolder = (PrescheduleHeaderViewHolder) holder;
            proposalHeaderHolder.bindHeader(listItem.getDetails());
        }
    }

    /**
     * Each view type gets its own layout. Any value other than 0 to 3, including the -1 from a
     * null entry, inflates the prescheduled header.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unavailable_provider_item, parent, false);
            return new UnavailableProviderViewHolder(rowView);
        } else if (viewType == 1) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.proposal_item, parent, false);
            return new ProposalViewHolder(rowView);
        } else if (viewType == 2) { // preschedule proposal
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.proposals_prescheduling_item, parent, false);
            return new PrescheduleProposalViewHolder(rowView);
        } else if (viewType == 3) { // disclaimer
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.proposals_prescheduling_disclaimer_item, parent, false);
            return new DisclaimerViewHolder(rowView);
        } else { // preschedule header
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.proposals_prescheduling_header_item, parent, false);
            return new PrescheduleHeaderViewHolder(rowView);
        }
    }

    /**
     * Row for a bookable on-demand proposal. It holds the icon (static or Lottie), ETA, price with
     * optional struck original price, toll, drop-off ETA and the breakdown arrow.
     */
    public static class ProposalViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout clickableArea;
        final LottieAnimationView lottieIcon;
        final ImageView iconView;
        final CustomTextView typeLabel;
        final CustomTextView etaText;
        final CustomTextView priceText;
        final CustomTextView tollText;
        final CustomTextView priceDescription;
        final ImageView arrow;
        final CustomTextView doEtaText;
        final RelativeLayout contentLayout;
        final AppCompatImageView qrMarker;
        final RelativeLayout doEtaAndTollLayout;

        public ProposalViewHolder(View itemView) {
            super(itemView);
            // RecyclerView will not reuse this holder for another position, so the layout
            // listeners and Lottie colour callbacks attached during bind stay with this row's
            // views.
            setIsRecyclable(false);
            clickableArea = itemView.findViewById(R.id.llClickableArea);
            lottieIcon = itemView.findViewById(R.id.lottieProposalIcon);
            iconView = itemView.findViewById(R.id.ivProposalIcon);
            typeLabel = itemView.findViewById(R.id.tvProposalType);
            etaText = itemView.findViewById(R.id.tvEtaTime);
            priceText = itemView.findViewById(R.id.tvPrice);
            tollText = itemView.findViewById(R.id.tvToll);
            priceDescription = itemView.findViewById(R.id.tvPriceDescription);
            arrow = itemView.findViewById(R.id.ivArrow);
            doEtaText = itemView.findViewById(R.id.tvDoEta);
            contentLayout = itemView.findViewById(R.id.rlContent);
            qrMarker = itemView.findViewById(R.id.ivQrProposalMarker);
            doEtaAndTollLayout = itemView.findViewById(R.id.rlDoEtaAndToll);
        }

        /**
         * A ProposalIcon shows as a static image. A ProposalLottie shows as its fallback image
         * when it has no animation asset, otherwise its animation plays. Any other value, null
         * included, hides both views.
         */
        @SuppressLint("RestrictedApi")
        void bindIcon(ProposalVisual proposalVisual) {
            boolean iconVisible = false;
            boolean lottieVisible = false;

            if (proposalVisual instanceof ProposalIcon) {
                iconVisible = true;
                iconView.setImageResource(((ProposalIcon) proposalVisual).getIconRes());
            } else if (proposalVisual instanceof ProposalLottie) {
                ProposalLottie lottie = (ProposalLottie) proposalVisual;
                if (!lottie.hasAnimationAsset()) {
                    iconVisible = true;
                    iconView.setImageResource(lottie.getIconRes());
                } else {
                    lottieVisible = true;
                    lottieIcon.setAnimation(lottie.getAnimationFile());
                    lottieIcon.playAnimation();
                }
            }

            iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
            lottieIcon.setVisibility(lottieVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Sets priceText to the formatted final price. Only when the A/B flag is on and an
         * original price exists does it prepend that original price, struck through, in a light
         * typeface, tinted and in a smaller size.
         */
        void bindPrice(RideOffer rideOffer) {
            Context context = itemView.getContext();
            String finalPrice = formatRideCost(rideOffer, context);
            String originalPrice = ObjectUtils.resolveOrNull(() -> rideOffer.getProposal().getRideInfo().getOriginalPriceAsString());

            boolean originalPriceExperimentEnabled = new ABTestingRepository(priceText.getContext()).isABBooleanEnabled("proposalOriginalPrice", false);

            if (!TextUtils.isEmpty(originalPrice) && originalPriceExperimentEnabled) {
                String total = context.getString(R.string.pricing_view_cost, originalPrice, finalPrice);
                SpannableString span = new SpannableString(total);
                // The spans assume the formatted template starts with the original price. If it
                // yields "$12.00 $9.00" from "$12.00" and "$9.00", characters 0 to 6 are struck
                // and styled, and 6 to 12 are bold.
                int start = originalPrice.length();
                int end = span.length();
                span.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new MultipleFamilyTypeface(context.getString(R.string.typeface_light),
                                TypefaceUtils.getTypeface(context, R.string.typeface_light)),
                        0,
                        originalPrice.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(itemView.getContext(), R.color.proposal_distance_color)),
                        0,
                        originalPrice.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(
                                context.getResources().getDimensionPixelSize(R.dimen.original_price_text_size)),
                        0,
                        originalPrice.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new MultipleFamilyTypeface(context.getString(R.string.typeface_bold),
                                TypefaceUtils.getTypeface(context, R.string.typeface_bold)),
                        start,
                        end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                priceText.setText(span);


                // After layout, if the first line of the price is ellipsized, the row drops the
                // original price, shows only the final price in bold and logs an analytics event.
                // The listener removes itself only in that case, so it keeps checking on each
                // layout while the text fits.
                priceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (priceText.getLayout() != null && priceText.getLayout().getEllipsisCount(0) > 0) {
                            priceText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            priceText.setText(finalPrice);
                            TypefaceUtils.applyTypeface(context, context.getString(R.string.typeface_bold), priceText);
                            AnalyticsLogger.logCustomProperty("original_price_hidden", "proposal_id", String.valueOf(rideOffer.getProposal().getProposalId()), MParticle.EventType.Other);
                        }
                    }
                });

            } else {
                TypefaceUtils.applyTypeface(context, context.getString(R.string.typeface_bold), priceText);
                priceText.setText(finalPrice);
            }
        }

        /**
         * Prefers the server's cost string. Only when that is empty, the supplier is not shared
         * taxi and the cost in cents is positive does it build one locally. Example: 1250 gives
         * 12.5 from intValue() / 100.0, which is formatted with the cost formatter and then joined
         * with the currency.
         */
        private String formatRideCost(RideOffer rideOffer, Context context) {
            String cost = rideOffer.getProposal().getRideInfo().getRideCostAsString();
            if (TextUtils.isEmpty(cost) && rideOffer.getRideSupplier() != RideSupplier.SHARED_TAXI &&
                    rideOffer.getProposal().getRideInfo().getRideCost() != null &&
                    rideOffer.getProposal().getRideInfo().getRideCost().intValue() > 0) {
                // BigDecimal.valueOf(...).doubleValue() returns the same double, which is turned
                // into text here and parsed back on the next line. Any fraction of a cent is
                // dropped earlier by intValue().
                cost = BigDecimal.valueOf(rideOffer.getProposal().getRideInfo().getRideCost().intValue() / 100.0).doubleValue() + "";
                cost = String.format(context.getString(R.string.proposal_cost), rideOffer.getCurrency(), String.format(context.getResources().getString(R.string.proposal_cost_formatter), Double.parseDouble(cost)));
            }
            return cost;
        }

        /**
         * The server's ETA description wins. Without one, only public-transport offers compute a
         * time; other suppliers leave etaText as the layout had it.
         */
        public void bindEta(RideOffer offer) {

            String etaInfo = ObjectUtils.resolveOrNull(() -> offer.getProposal().getRideInfo().getPickup().getEtaDescription());
            RideSupplier supplier = offer.getRideSupplier();
            RideInfo rideInfo = ObjectUtils.resolveOrNull(() -> offer.getProposal().getRideInfo());
            if (!TextUtils.isEmpty(etaInfo)) {
                etaText.setText(etaInfo);
            } else if (RideSupplier.PUBLIC_TRANSPORT.equals(supplier) && rideInfo != null) {
                bindEtaTime(rideInfo);
            }
        }

        /**
         * PICKUP_ETA shows a single time from the pickup start, else from the pickup ETA, both as
         * seconds through formatTime. PICKUP_WINDOW shows a start-to-end range, or a single start
         * or ETA time. Any other mode passes null to bindText.
         */
        void bindEtaTime(RideInfo rideInfo) {
            Double etaTs = ObjectUtils.resolveOrNull(() -> rideInfo.getPickup().getEtaTime());

            String etaTimeString = null;
            EtaDisplayMode timeDisplayType = rideInfo.getTimeDisplayType();
            if (EtaDisplayMode.PICKUP_ETA.equals(timeDisplayType)) {
                if (rideInfo.getPickupStartTs() != null) {
                    etaTimeString = formatTime(rideInfo.getPickupStartTs().longValue());
                } else if (etaTs != null) {
                    etaTimeString = formatTime(etaTs.longValue());
                }
            } else if (EtaDisplayMode.PICKUP_WINDOW.equals(timeDisplayType)) {
                if (rideInfo.getPickupStartTs() != null) {
                    if (rideInfo.getPickupEndTs() != null) {
                        etaTimeString = DateUtils2.formatTimestampRange(rideInfo.getPickupStartTs(), rideInfo.getPickupEndTs());
                    } else {
                        etaTimeString = DateUtils2.formatTimestamp(rideInfo.getPickupStartTs().longValue());
                    }
                } else if (etaTs != null) {
                    etaTimeString = DateUtils2.formatTimestamp(etaTs.longValue());
                }
            }
            TextViewUtils.bindText(etaTimeString, etaText);
        }

        /**
         * Converts the seconds timestamp to milliseconds before formatting; the PICKUP_WINDOW
         * branches above pass their raw values to other DateUtils2 overloads.
         */
        public String formatTime(long etaTimestamp) {
            return DateUtils2.formatTimestamp(ViaRiderApplication.getInstance(), TimeUnit.SECONDS.toMillis(etaTimestamp));
        }
    }

    /**
     * Row for a provider that cannot serve the request, with title, body, optional action text and
     * an icon.
     */
    public static class UnavailableProviderViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout clickableArea;
        final CustomTextView titleText;
        final CustomTextView bodyText;
        final CustomTextView actionText;
        private final ImageView iconView;

        UnavailableProviderViewHolder(@NonNull View itemView) {
            super(itemView);
            clickableArea = itemView.findViewById(R.id.llClickableArea);
            titleText = itemView.findViewById(R.id.tvTitle);
            bodyText = itemView.findViewById(R.id.tvBody);
            actionText = itemView.findViewById(R.id.tvAction);
            iconView = itemView.findViewById(R.id.ivProposalIcon);
        }

        /**
         * A specific ProposalIcon shows its own image and is detached from the parent's state and
         * disabled. Anything else shows the generic unavailable drawable, enabled and following
         * the parent's state.
         */
        void bindIcon(ProposalVisual proposalVisual) {
            if (proposalVisual instanceof ProposalIcon) {
                iconView.setImageResource(((ProposalIcon) proposalVisual).getIconRes());
                iconView.setDuplicateParentStateEnabled(false);
                iconView.setEnabled(false);
            } else {
                iconView.setImageResource(R.drawable.ic_proposal_unavailable);
                iconView.setDuplicateParentStateEnabled(true);
                iconView.setEnabled(true);
            }
        }
    }

    /**
     * Row above prescheduled proposals that shows the schedule time and recurring days.
     */
    public static class PrescheduleHeaderViewHolder extends RecyclerView.ViewHolder {
        final CustomTextView headerText;

        PrescheduleHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tvHeader);
        }

        void bindHeader(FrequencyHeader details) {
            String headerString = formatHeaderText(details, false);
            TextViewUtils.bindText(headerString, headerText);
        }

        /**
         * Replaces a "{frequency}" placeholder in the server string with comma-joined day names,
         * then prefixes the formatted ETA as "time | days". Example: entries 1 and 3 with "EEE" in
         * an English locale turn "Every {frequency}" into "Every Mon, Wed". Only bindHeader calls
         * it, with false, so the short pattern is the one used.
         */
        private String formatHeaderText(FrequencyHeader details, boolean isAccessibility) {
            String transportation = null;
            String frequencyStr = null;
            String pattern = isAccessibility ? "EEEE" : "EEE";
            try {
                frequencyStr = details.getFrequencyStr();
                List<FrequencyEntry> frequency = details.getFrequency();

                if (!ListUtils.isEmpty(frequency)) {

                    if (!TextUtils.isEmpty(frequencyStr) && frequencyStr.contains("{frequency}")) {
                        List<String> days = new ArrayList<>();
                        for (FrequencyEntry entry : frequency) {
                            if (entry != null) {
                                // Joda's withDayOfWeek takes ISO numbers, 1 for Monday through 7
                                // for Sunday. An out-of-range number throws, and the catch below
                                // returns the string with its placeholder still in place.
                                days.add(org.joda.time.format.DateTimeFormat.forPattern(pattern).print(LocalDate.now().withDayOfWeek(entry.getNumber()).toDate().getTime()));
                            }
                        }
                        frequencyStr = frequencyStr.replace("{frequency}", TextUtils.join(", ", days));
                    }
                }
                Double etaTimestamp = ObjectUtils.resolveOrNull(() -> details.getEtaTs());
                if (etaTimestamp != null) {
                    // The ETA is in seconds and is converted to milliseconds for the Date.
                    transportation = DateUtils2.formatTimestamp(new Date(TimeUnit.SECONDS.toMillis(etaTimestamp.longValue())));
                }

                if (!TextUtils.isEmpty(transportation)) {
                    return transportation + " | " + frequencyStr;
                }
                return frequencyStr;

            } catch (Exception e) {
                logger.error("Failed to set frequency text", e);
            }
            // On any exception, including a null details, the result is whatever frequencyStr held
            // when the failure happened, possibly null.
            return frequencyStr;
        }
    }

    public static class DisclaimerViewHolder extends RecyclerView.ViewHolder {
        final CustomTextView disclaimerText;

        DisclaimerViewHolder(@NonNull View itemView) {
            super(itemView);
            disclaimerText = itemView.findViewById(R.id.tvDisclaimer);
        }
    }

    /**
     * Row for a prescheduled or recurring ride. It shows a title or frequency, a pickup window, a
     * duration or drop-off ETA, a price and an icon.
     */
    public static class PrescheduleProposalViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout clickableArea;
        final RelativeLayout contentLayout;
        final CustomTextView titleText;
        final CustomTextView windowText;
        final CustomTextView durationText;
        final CustomTextView doEtaText;
        final CustomTextView priceText;
        final ImageView arrow;
        final ImageView iconView;

        PrescheduleProposalViewHolder(@NonNull View itemView) {
            super(itemView);
            clickableArea = itemView.findViewById(R.id.llClickableArea);
            contentLayout = itemView.findViewById(R.id.rlContent);
            titleText = itemView.findViewById(R.id.tvTitle);
            windowText = itemView.findViewById(R.id.tvCommunicatedWindow);
            durationText = itemView.findViewById(R.id.tvDuration);
            doEtaText = itemView.findViewById(R.id.tvDoEta);
            priceText = itemView.findViewById(R.id.tvPrice);
            arrow = itemView.findViewById(R.id.ivArrow);
            iconView = itemView.findViewById(R.id.ivProposalIcon);
        }

        /**
         * The A/B variable names which drop-off text to show. The loop keeps the last entry whose
         * name matches. When nothing matches, the ride duration goes into durationText instead;
         * otherwise durationText is left untouched.
         */
        void bindDoEta(RideOffer offer, Context context) {
            ABTestingRepository abTestingRepository = new ABTestingRepository(context);
            String proposalDoEtaTestId = abTestingRepository.getABStringVariable("proposalDropoffETA");
            String etaVal = null;
            List<DoEtaText> doEtaTexts = offer.getDoEtaInfo() != null ? offer.getDoEtaInfo().getDoEtaTexts() : null;
            if (!TextUtils.isEmpty(proposalDoEtaTestId) && doEtaTexts != null && !doEtaTexts.isEmpty()) {
                for (DoEtaText item : doEtaTexts) {
                    if (item.getName().equals(proposalDoEtaTestId)) {
                        etaVal = item.getText();
                    }
                }
            }
            TextViewUtils.bindText(etaVal, doEtaText);

            if (TextUtils.isEmpty(etaVal)) {
                TextViewUtils.bindText(ObjectUtils.resolveOrNull(() -> offer.getProposal().getRideInfo().getDuration()), durationText);
            }
        }

        /**
         * A server title takes precedence; without one the title is built from the frequency and
         * pickup time.
         */
        void bindTitle(RideInfo rideInfo) {
            String title = rideInfo.getTitle();
            if (TextUtils.isEmpty(title)) {
                bindFrequencyTitle(rideInfo);
            } else {
                TextViewUtils.bindText(title, titleText);
            }
        }

        /**
         * Only a MEDIAN time-slot format contributes an offset; any other format, a missing
         * schedule or a missing offset gives 0. formatTime adds the value directly to a
         * millisecond timestamp.
         */
        private long getScheduleOffset() {
            long offset = 0;
            if (getRideSchedule() != null && TimeslotMethod.MEDIAN.equals(getRideSchedule().getTimeSlotFormatType())) {
                Long timeSlotOffset = getRideSchedule().getTimeSlotsOffset();
                if (timeSlotOffset != null) {
                    offset = timeSlotOffset.longValue();
                }
            }
            return offset;
        }

        /**
         * Reads the process-wide schedule on each call; the result can be null, which every caller
         * checks for.
         */
        private TimeSlot getRideSchedule() {
            return RideScheduleRepository.getInstance().getRideSchedule();
        }

        /**
         * Mirrors formatRideCost, but only for scheduled-v1 rides and only when a currency is
         * known. If an exception is caught, price keeps whatever it was last assigned, so the
         * intermediate decimal text can be shown.
         */
        void bindPrice(RideInfo rideInfo, BookingState listItem) {
            String price = rideInfo.getRideCostAsString();
            try {
                String currency = null;
                if (listItem.getProposal() != null) {
                    currency = listItem.getProposal().getCurrency();
                }
                if (listItem.isScheduledRideV1() && TextUtils.isEmpty(price) && rideInfo.getRideCost() != null &&
                        rideInfo.getRideCost().intValue() > 0 && !TextUtils.isEmpty(currency)) {
                    Context context = itemView.getContext();
                    price = BigDecimal.valueOf(rideInfo.getRideCost().intValue() / 100.0).doubleValue() + "";
                    price = String.format(context.getString(R.string.proposal_cost), currency, String.format(context.getString(R.string.proposal_cost_formatter), Double.parseDouble(price)));
                }
            } catch (Exception e) {
                logger.error("Failed to convert ride cost", e);
            }
            TextViewUtils.bindText(price, priceText);
        }

        /**
         * Only a ProposalIcon is shown; any other visual, including a Lottie one, hides the icon
         * view.
         */
        void bindIcon(ProposalVisual proposalVisual) {
            boolean iconVisible = false;

            if (proposalVisual instanceof ProposalIcon) {
                iconVisible = true;
                iconView.setImageResource(((ProposalIcon) proposalVisual).getIconRes());
            }

            iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        }

        void bindFrequencyTitle(RideInfo rideInfo) {
            String frequencyTitle = formatFrequency(rideInfo, false);
            TextViewUtils.bindText(frequencyTitle, titleText);
        }

        /**
         * Day substitution works as in the header row. A time prefix is added only in
         * PICKUP_WINDOW mode, taken from the pickup start, else the pickup ETA, both in seconds.
         * Passing true uses full day names for the spoken description.
         */
        private String formatFrequency(RideInfo rideInfo, boolean isAccessibility) {
            String etaTimeString = null;
            String frequencyStr = null;
            String pattern = isAccessibility ? "EEEE" : "EEE";
            try {
                frequencyStr = rideInfo.getFrequencyStr();
                List<FrequencyEntry> frequency = rideInfo.getFrequency();

                if (!ListUtils.isEmpty(frequency)) {

                    if (!TextUtils.isEmpty(frequencyStr) && frequencyStr.contains("{frequency}")) {
                        List<String> days = new ArrayList<>();
                        for (FrequencyEntry entry : frequency) {
                            if (entry != null) {
                                days.add(org.joda.time.format.DateTimeFormat.forPattern(pattern).print(LocalDate.now().withDayOfWeek(entry.getNumber()).toDate().getTime()));
                            }
                        }
                        frequencyStr = frequencyStr.replace("{frequency}", TextUtils.join(", ", days));
                    }
                }
                EtaDisplayMode timeDisplayType = rideInfo.getTimeDisplayType();
                if (EtaDisplayMode.PICKUP_WINDOW.equals(timeDisplayType)) {
                    Double etaTs = ObjectUtils.resolveOrNull(() -> rideInfo.getPickup().getEtaTime());
                    if (rideInfo.getPickupStartTs() != null) {
                        etaTimeString = DateUtils2.formatTimestamp(new Date(TimeUnit.SECONDS.toMillis(rideInfo.getPickupStartTs().longValue())));
                    } else if (etaTs != null) {
                        etaTimeString = DateUtils2.formatTimestamp(new Date(TimeUnit.SECONDS.toMillis(etaTs.longValue())));
                    }
                    if (!TextUtils.isEmpty(etaTimeString)) {
                        return etaTimeString + " | " + frequencyStr;
                    }
                }
                return frequencyStr;

            } catch (Exception e) {
                logger.error("Failed to set frequency text", e);
            }
            return frequencyStr;
        }

        /**
         * For public transport with a server description, that text is used as is. Every other
         * case, including public transport without a description, computes the window from ride
         * info.
         */
        void bindEtaText(RideOffer proposalContainer, BookingState listItem) {
            String etaInfo = ObjectUtils.resolveOrNull(() -> proposalContainer.getProposal().getRideInfo().getPickup().getEtaDescription());
            RideSupplier supplier = proposalContainer.getRideSupplier();
            RideInfo rideInfo = ObjectUtils.resolveOrNull(() -> proposalContainer.getProposal().getRideInfo());
            if (RideSupplier.PUBLIC_TRANSPORT.equals(supplier) && !TextUtils.isEmpty(etaInfo)) {
                windowText.setText(etaInfo);
            } else {
                if (rideInfo != null) {
                    bindWindow(rideInfo, listItem);
                }
            }
        }

        /**
         * Same mode rules as bindEtaTime in the on-demand row, with two differences. This
         * formatTime adds the schedule offset, and a scheduled-v1 ride with no timestamps falls
         * back to the schedule's start time.
         */
        void bindWindow(RideInfo rideInfo, BookingState listItem) {
            Double etaTs = ObjectUtils.resolveOrNull(() -> rideInfo.getPickup().getEtaTime());

            String etaTimeString = null;
            EtaDisplayMode timeDisplayType = rideInfo.getTimeDisplayType();
            if (EtaDisplayMode.PICKUP_ETA.equals(timeDisplayType)) {
                if (rideInfo.getPickupStartTs() != null) {
                    etaTimeString = formatTime(rideInfo.getPickupStartTs().longValue());
                } else if (etaTs != null) {
                    etaTimeString = formatTime(etaTs.longValue());
                } else if (listItem.isScheduledRideV1()) {
                    etaTimeString = formatScheduleStart();
                }
            } else if (EtaDisplayMode.PICKUP_WINDOW.equals(timeDisplayType)) {
                if (rideInfo.getPickupStartTs() != null) {
                    if (rideInfo.getPickupEndTs() != null) {
                        etaTimeString = DateUtils2.formatTimestampRange(rideInfo.getPickupStartTs(), rideInfo.getPickupEndTs());
                    } else {
                        etaTimeString = DateUtils2.formatTimestamp(rideInfo.getPickupStartTs().longValue());
                    }
                } else if (etaTs != null) {
                    etaTimeString = DateUtils2.formatTimestamp(etaTs.longValue());
                }
            }
            TextViewUtils.bindText(etaTimeString, windowText);
        }

        /**
         * Builds the spoken label from the supplier name, the full-day frequency title and the
         * current text of windowText and priceText, so it must run after those are bound. With no
         * supplier the description is not changed.
         */
        public void updateContentDescription(boolean selected, Context context, RideOffer proposal, RideInfo rideInfo) {
            RideSupplier supplier = proposal.getRideSupplier();

            if (supplier != null) {
                String title = formatFrequency(rideInfo, true);
                String supplierName = context.getResources().getString(supplier.getTextId());
                if (!TextUtils.isEmpty(title)) {
                    supplierName += " " + title;
                }

                String eta = windowText.getText().toString();

                EtaDisplayMode timeDisplayType = rideInfo.getTimeDisplayType();
                // The window template is the default; only PICKUP_ETA switches to the single-time
                // template.
                int description = R.string.talkback_preschedule_proposal_selected_window;
                if (EtaDisplayMode.PICKUP_ETA.equals(timeDisplayType)) {
                    description = R.string.talkback_preschedule_proposal_selected_st_min;
                }

                String contentDesc = context.getResources().getString(description, supplierName, eta, priceText.getText());

                if (selected) {
                    contentDesc += (context.getResources().getString(R.string.talkback_divider) +
                            context.getResources().getString(R.string.talkback_proposal_double_tap_to_book));
                } else {
                    contentDesc += context.getResources().getString(R.string.talkback_divider) +
                            context.getResources().getString(R.string.talkback_proposal_select_and_then_book);
                }

                clickableArea.setContentDescription(contentDesc);
            }
        }

        /**
         * Example: 3600 seconds becomes 3,600,000 ms. With a MEDIAN offset of 300,000, the
         * formatted instant is 3,900,000 ms.
         */
        public String formatTime(long etaTimestamp) {
            return DateUtils2.formatTimestamp(ViaRiderApplication.getInstance(), TimeUnit.SECONDS.toMillis(etaTimestamp) + getScheduleOffset());
        }

        /**
         * resolveOrNull yields null when the schedule or its start time is missing, and bindText
         * then receives null.
         */
        public String formatScheduleStart() {
            return ObjectUtils.resolveOrNull(() -> DateUtils2.formatTimestamp(ViaRiderApplication.getInstance(), getRideSchedule().getStartTime().getTime()));
        }
    }

    /**
     * Lets the host reopen tapping after a confirm tap disabled it.
     */
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /**
     * Clears the target and then fills it with one clone per source item, in order. With no
     * scheduler the subscription runs synchronously, so the target is complete when this returns.
     */
    @SuppressLint("CheckResult")
    private void copyItems(List<BookingState> sourceItems, List<BookingState> targetItems) {
        targetItems.clear();
        Observable.fromIterable(sourceItems)
                .map(BookingState::clone)
                .toList()
                .subscribe(items -> targetItems.addAll(items));
    }

    /**
     * Marks the tapped proposal as auto-accept and every other entry as not, in both initialItems
     * and sortedItems. It then reorders sortedItems if needed and refreshes the displayed rows
     * through setExpanded.
     */
    private void updateAfterClick(int position) {
        // The id is read from displayedItems. An entry without a proposal resolves to null, which
        // clears the selection in both lists.
        final Long selectedProposalId = ObjectUtils.resolveOrNull(() -> displayedItems.get(position).getProposal().getProposal().getProposalId());

        // concatArray runs the two updates one after the other, initial first, and only then runs
        // the completion block below.
        Completable.concatArray(applySelection(initialItems, initial -> {
                    logger.debug("UPDATE mInitialItems");
                    // The field is replaced by the list that toList built. It holds the same
                    // objects, whose flags markSelection has already changed.
                    initialItems = initial;
                    return Completable.complete();
                }, selectedProposalId),
                applySelection(sortedItems, sorted -> {
                    logger.debug("UPDATE mSortedItems");
                    sortedItems = sorted;
                    return Completable.complete();
                }, selectedProposalId))
                .subscribe(() -> {
                    logger.debug("UPDATE COMPLETED");
                    if (expanded) {
                        // While expanded, displayedItems matches initialItems, so position indexes
                        // the same entry in both.
                        if (position >= collapsedCount) {
                            // Example: collapsedCount 3 with a header at index 0, tap at index 5.
                            // sortedItems is rebuilt from initialItems, the tapped entry is
                            // removed and reinserted at index 1, so collapsing shows the header,
                            // then the tapped proposal.
                            copyItems(initialItems, sortedItems);

                            BookingState selected = sortedItems.get(position);
                            sortedItems.remove(position);

                            // Index 0 is read after the removal, so this needs at least one other
                            // entry to remain in the list.
                            int offset = sortedItems.get(0).hasDetails() ? 1 : 0;
                            sortedItems.add(offset, selected);

                            // Debug output only: lists the proposal ids of both lists, with "null"
                            // for entries without one.
                            Observable.fromIterable(initialItems)
                                    .map(listItem -> {
                                        Long id = ObjectUtils.resolveOrNull(() -> listItem.getProposal().getProposal().getProposalId());
                                        return Observable.just(listItem != null && id != null ? String.valueOf(id) : "null");
                                    })
                                    .toList()
                                    .subscribe(list -> {
                                        logger.debug("onBindViewHolder, initial = " + list.toString());
                                    });
                            Observable.fromIterable(sortedItems)
                                    .map(listItem -> {
                                        Long id = ObjectUtils.resolveOrNull(() -> listItem.getProposal().getProposal().getProposalId());
                                        return Observable.just(listItem != null && id != null ? String.valueOf(id) : "null");
                                    })
                                    .toList()
                                    .subscribe(list -> {
                                        logger.debug("onBindViewHolder, sorted = " + list.toString());
                                    });
                        } else {
                            // A selection inside the collapsed range restores sortedItems to the
                            // original order.
                            copyItems(initialItems, sortedItems);
                        }
                    }
                    // Called with the unchanged flag, so it only re-diffs and refreshes the rows
                    // in the current mode. That refresh makes the new selection visible.
                    setExpanded(expanded);
                });
    }

    /**
     * Runs markSelection on each item, collects the results into a new list and passes that list
     * to action. Each inner observable emits synchronously, so the list keeps the source order.
     */
    private Completable applySelection(List<BookingState> items, io.reactivex.functions.Function<List<BookingState>, io.reactivex.CompletableSource> action, Long selectedProposalId) {
        return Observable.fromIterable(items)
                .flatMap((io.reactivex.functions.Function<BookingState, ObservableSource<BookingState>>) listItem -> markSelection(listItem, selectedProposalId))
                .toList()
                .flatMapCompletable(action);
    }

    /**
     * Mutates the item in place and re-emits the same object. An entry without a proposal is
     * always set to false, and a null selected id sets every entry to false.
     */
    @SuppressLint("CheckResult")
    private Observable<BookingState> markSelection(BookingState listItem, Long selectedProposalId) {
        if (listItem.getProposal() != null && listItem.getProposal().getProposal().getProposalId().equals(selectedProposalId)) {
            listItem.setAutoAccept(true);
        } else {
            listItem.setAutoAccept(false);
        }

        return Observable.just(listItem);
    }

    /**
     * Picks the icon by a fixed priority. A WAV offer overrides everything. Within each supplier,
     * the more specific flags are checked before the plain icon. A null or unlisted supplier
     * leaves the icon untouched.
     */
    private void bindIcon(RideOffer rideOffer, ProposalViewHolder holder) {
        if (rideOffer.isWav()) {
            holder.bindIcon(ProposalType.VIA_WAV_PROPOSAL.getAnimation());
        } else {
            String proposalType = ObjectUtils.resolveOrNull(() -> rideOffer.getProposal().getProposalType());
            RideSupplier rideSupplier = rideOffer.getRideSupplier();
            if (rideSupplier != null) {
                switch (rideSupplier) {
                    case VIA:
                    case FLEX: {
                        if ("multi_providers".equals(proposalType)) {
                            holder.bindIcon(ProposalType.MULTI_PROVIDERS_PROPOSAL.getAnimation());
                            break;
                        }
                        // Only reached for non-multi-provider VIA and FLEX offers. A resolved
                        // visual is used only when the resolver also reports an icon for this
                        // type.
                        ProposalVisual proposalVisual = ProposalIconResolver.resolveVisual(activity, proposalType);
                        if (proposalVisual != null && ProposalIconResolver.hasIcon(proposalType)) {
                            holder.bindIcon(proposalVisual);
                            break;
                        }
                        if (rideOffer.isAirportExpress()) {
                            holder.bindIcon(ProposalType.AIRPORT_EXPRESS_PROPOSAL.getAnimation());
                            break;
                        }
                        // Offers that show a booking confirmation get the shared icon ahead of the
                        // low-emission check.
                        if (rideOffer.getProposal().getRideInfo().getShouldShowBookingConfirmation()) {
                            holder.bindIcon(ProposalType.VIA_SHARED_PROPOSAL.getAnimation());
                            break;
                        }
                        if (rideOffer.getProposal().isLowEmission()) {
                            holder.bindIcon(ProposalType.EVIA_PROPOSAL.getAnimation());
                            break;
                        }
                        holder.bindIcon(ProposalType.VIA_PROPOSAL.getAnimation());
                        break;
                    }
                    case VIA_EXPRESS:
                        if (rideOffer.isAirportExpress()) {
                            holder.bindIcon(ProposalType.AIRPORT_EXPRESS_PROPOSAL.getAnimation());
                            break;
                        }
                        // Beta offers get their own icons. Within both the beta and the regular
                        // case, highway offers use the HWY variant.
                        if (rideOffer.isNew()) {
                            if (!rideOffer.isHighWay()) {
                                holder.bindIcon(ProposalType.VIA_EXPRESS_PROPOSAL_BETA.getAnimation());
                                break;
                            }
                            holder.bindIcon(ProposalType.VIA_EXPRESS_PROPOSAL_BETA_HWY.getAnimation());
                            break;
                        }
                        if (!rideOffer.isHighWay()) {
                            holder.bindIcon(ProposalType.VIA_EXPRESS_PROPOSAL.getAnimation());
                            break;
                        }
                        holder.bindIcon(ProposalType.VIA_EXPRESS_PROPOSAL_HWY.getAnimation());
                        break;
                    case VIA_PRIVATE:
                        if (rideOffer.isNew()) {
                            holder.bindIcon(ProposalType.VIA_PRIVATE_PROPOSAL_BETA.getAnimation());
                            break;
                        }
                        holder.bindIcon(ProposalType.VIA_PRIVATE_PROPOSAL.getAnimation());
                        break;
                    case SHARED_TAXI:
                        if (rideOffer.isSharedTaxiBeta()) {
                            holder.bindIcon(ProposalType.SHARED_TAXI_PROPOSAL_BETA.getAnimation());
                            break;
                        }
                        holder.bindIcon(ProposalType.SHARED_TAXI_PROPOSAL.getAnimation());
                        break;
                    case PUBLIC_TRANSPORT:
                        if ("multi_leg_public_transportation".equals(proposalType)) {
                            holder.bindIcon(ProposalType.PUBLIC_TRANSPORT_MULTI_LEG_PROPOSAL.getAnimation());
                            break;
                        }
                        holder.bindIcon(ProposalType.PUBLIC_TRANSPORT_PROPOSAL.getAnimation());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * With the flag, a leading header and a trailing disclaimer are not counted. Example: header,
     * A, B, disclaimer gives 4 minus 2, so 2. Without the flag it equals getItemCount.
     */
    public int getVisibleItemCount(boolean checkSpecialItems) {
        int count = 0;
        if (checkSpecialItems) {
            if (displayedItems == null) {
                return count;
            }
            count = displayedItems.size();
            if(count > 0) {
                BookingState first = displayedItems.get(0);
                BookingState last = displayedItems.get(count - 1);
                if(first.hasDetails()){
                    count--;
                }
                if(last.hasLabel()){
                    count--;
                }
            }
        } else {
            count = getItemCount();
        }
        return count;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores the mode, then diffs the current rows against the target list and dispatches the
     * changes to this adapter. Only then is displayedItems replaced in the same call, so later
     * binds read the target list.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UserDiffCallback(displayedItems, expanded ? initialItems : sortedItems));
        logger.debug("updateData, expanded = " + expanded);
        diffResult.dispatchUpdatesTo(this);
        copyItems(expanded ? initialItems : sortedItems, displayedItems);

        // When expanding, the first auto-accept entry is found. If it lies in the collapsed range,
        // or none exists and the index stays 0, sortedItems is reset to the original order. A
        // selection past the range keeps the moved order for when the list collapses.
        if (expanded) {
            int selectedIndex = 0;
            for (int i = 0; i < initialItems.size(); i++) {
                if (initialItems.get(i).isAutoAccept()) {
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex < collapsedCount) {
                copyItems(initialItems, sortedItems);
            }
        }
    }

    /**
     * Fills the drop-off ETA, toll text and price description once the row has been laid out. The
     * drop-off text comes from the A/B-chosen entry, with the last name match winning as in
     * bindDoEta.
     */
    private void bindPrices(RideOffer rideOffer, ProposalViewHolder holder) {
        RideInfo rideInfo = rideOffer.getProposal().getRideInfo();
        String proposalPrice = rideInfo.getRideCostAsString();
        String tollPrice = rideInfo.getTollRoadText();

        ABTestingRepository abTestingRepository = new ABTestingRepository(activity);
        String proposalDoEtaTestId = abTestingRepository.getABStringVariable("proposalDropoffETA");
        String etaVal = null;
        List<DoEtaText> doEtaTexts = rideOffer.getDoEtaInfo() != null ? rideOffer.getDoEtaInfo().getDoEtaTexts() : null;
        if (!TextUtils.isEmpty(proposalDoEtaTestId) && doEtaTexts != null && !doEtaTexts.isEmpty()) {
            for (DoEtaText item : doEtaTexts) {
                if (item.getName().equals(proposalDoEtaTestId)) {
                    etaVal = item.getText();
                }
            }
        }

        // With no price string, the toll goes through bindText and the drop-off ETA is shown or
        // kept INVISIBLE. INVISIBLE holds its space so the layout does not shift.
        if (TextUtils.isEmpty(proposalPrice)) {
            if (!TextUtils.isEmpty(etaVal)) {
                holder.doEtaText.setVisibility(View.VISIBLE);
                holder.doEtaText.setText(etaVal);
            } else {
                holder.doEtaText.setVisibility(View.INVISIBLE);
            }

            TextViewUtils.bindText(tollPrice, holder.tollText);

        } else {
            // With a price, the four combinations of toll and drop-off ETA decide which of the two
            // are shown. A hidden toll is GONE, while a hidden drop-off ETA stays INVISIBLE.
            if (!TextUtils.isEmpty(tollPrice) && !TextUtils.isEmpty(etaVal)) {
                holder.doEtaText.setVisibility(View.VISIBLE);
                holder.tollText.setVisibility(View.VISIBLE);
                holder.tollText.setText(tollPrice);
                holder.doEtaText.setText(etaVal);
            } else if (!TextUtils.isEmpty(etaVal)) {
                holder.doEtaText.setVisibility(View.VISIBLE);
                holder.tollText.setVisibility(View.GONE);
                holder.doEtaText.setText(etaVal);
            } else if (!TextUtils.isEmpty(tollPrice)) {
                holder.doEtaText.setVisibility(View.INVISIBLE);
                holder.tollText.setVisibility(View.VISIBLE);
                holder.tollText.setText(tollPrice);
            } else {
                holder.tollText.setVisibility(View.GONE);
                holder.doEtaText.setVisibility(View.INVISIBLE);
            }
        }
        // The shared container is hidden only when both texts are empty. This reads the text, not
        // the visibility, so a GONE toll view that still holds text keeps the container visible.
        holder.doEtaAndTollLayout.setVisibility(!TextUtils.isEmpty(holder.doEtaText.getText()) || !TextUtils.isEmpty(holder.tollText.getText()) ? View.VISIBLE : View.GONE);
        TextViewUtils.bindText(rideInfo.getRideCostDescription(), holder.priceDescription);
    }

    /**
     * super's default implementation calls the full onBindViewHolder, so the row is fully rebound
     * first. Only then, for proposal rows of type 1 or 2, is the first payload read.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (!ListUtils.isEmpty(payloads)) {

            RelativeLayout clickableArea = null;

            if (getItemViewType(position) == 1) {
                ProposalViewHolder proposalViewHolder = (ProposalViewHolder) holder;
                clickableArea = proposalViewHolder.clickableArea;
            } else if (getItemViewType(position) == 2) {
                PrescheduleProposalViewHolder proposalHolder = (PrescheduleProposalViewHolder) holder;
                clickableArea = proposalHolder.clickableArea;
            }
            if (clickableArea != null) {
                // Only the first payload is examined, and it must be a Bundle or the cast throws.
                Bundle o = (Bundle) payloads.get(0);
                for (String key : o.keySet()) {
                    if (key.equals(KEY_SELECTED_UPDATE)) {
                        logger.debug("onBindViewHolder, update2 = " + position + ", " + o.getBoolean(KEY_SELECTED_UPDATE));
                        // Animates the clickable area's alpha over 150 ms between the two app
                        // constants, then applies the selected state carried in the bundle.
                        ObjectAnimator.ofFloat(clickableArea, "alpha", AppConstants.defaultAlpha, AppConstants.defaultZoom).setDuration(150).start();
                        clickableArea.setSelected(o.getBoolean(KEY_SELECTED_UPDATE));
                    }
                }
            }
        }
    }
}
