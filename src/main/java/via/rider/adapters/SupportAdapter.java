/*
 * Builds the support screen list from AccountModel items, with a fixed layout by position.
 * Position 0 is a logo, position 1 a sticky header, and every later position a support action row.
 * getItemViewType maps each position to a view type, onCreateViewHolder creates the matching
 * holder, and onBindViewHolder then branches on the holder's class. A single click on a row
 * forwards its SupportListItem to the optional SupportActionListener. A long press on the logo or
 * sticky header sends an email support action. getAdapterData exposes the same items to the sticky
 * header library.
 */
package via.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

import pickup.carts.R;

import via.rider.AppConstants;
import via.rider.components.LongPressTouchListener;
import via.rider.components.SingleClickListener;
import via.rider.components.support.SupportCenterItemView;
import via.rider.frontend.support.SupportActionInfo;
import via.rider.frontend.support.SupportListItem;
import via.rider.frontend.support.trip.action.ServerActionTypeKind;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.account.AccountModel;

public class SupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {
    private static final ViaLogger logger = ViaLogger.getLogger(SupportAdapter.class);
    private List<AccountModel> items;

    @Nullable
    private SupportActionListener listener;

    public SupportAdapter(@NonNull List<AccountModel> items, @Nullable SupportActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Builds a new LongPressTouchListener, passing AppConstants.pollIntervalMillis. Its action
     * sends the listener, if one is set, a SupportListItem that carries only an email action info.
     */
    private View.OnTouchListener createTouchListener() {
        return new LongPressTouchListener(v -> {
            if (listener != null) {
                listener.onActionClick(new SupportListItem(
                        null,
                        null,
                        null,
                        new SupportActionInfo(ServerActionTypeKind.ActionTypeEmail, null, null),
                        null));
            }
        }, AppConstants.pollIntervalMillis);
    }

    /**
     * A null list gives a null item and a zero count, so nothing is bound.
     */
    private AccountModel getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AccountModel authModel = getItem(position);
        if (authModel != null) {
            if (holder instanceof SupportCenterViewHolder) {
                // The row's SupportListItem comes from the model's getRider().
                final SupportListItem item = authModel.getRider();
                SupportCenterItemView supportItem = ((SupportCenterViewHolder) holder).getSupportItem();
                supportItem.setTagForAutomation(item.getActionId());
                supportItem.setSupportItemIcon(item.getIcon().getIconResId());
                supportItem.setSupportItemText(item.getItemTitle());
                // Position 2 is the first action row after the sticky header, so it shows the top
                // placeholder instead of the divider. Every later row shows the divider.
                supportItem.setTopDividerVisible(position != 2);
                supportItem.setTopPlaceHolderVisible(position == 2);
                supportItem.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (listener != null) {
                            // Logs the holder's adapter position at click time, which can differ
                            // from the position captured at bind time.
                            logger.debug("SupportCenter: onSupportActionClick() #" + holder.getAdapterPosition());
                            listener.onActionClick(item);
                        }
                    }
                });
            } else if (holder instanceof SupportLogoViewHolder) {
                ((SupportLogoViewHolder) holder).getLogo().setVisibility(authModel.isActive() ? View.VISIBLE : View.INVISIBLE);
                // The logo above is set INVISIBLE, keeping its space, when the model is inactive.
                // The long press listener is attached either way.
                holder.itemView.setOnTouchListener(createTouchListener());

            } else if (holder instanceof SupportStickyViewHolder) {
                holder.itemView.setOnTouchListener(createTouchListener());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // View types match getItemViewType: 0 is the logo, 1 the sticky header, and any other
        // value an action row built in code rather than inflated.
        switch (viewType) {
            case 0:
                holder = new SupportLogoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.support_list_logo_item, parent, false));
                break;
            case 1:
                holder = new SupportStickyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.support_list_sticky_item, parent, false));
                break;
            default:
                holder = new SupportCenterViewHolder(new SupportCenterItemView(parent.getContext()));
                break;
        }

        return holder;
    }

    @Override
    public List<?> getAdapterData() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on position, so items must be ordered logo, header, then
        // actions.
        int viewType;

        switch (position) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
            default:
                viewType = 2;
                break;
        }

        return viewType;
    }

    private static class SupportLogoViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;

        private SupportLogoViewHolder(View itemView) {
            super(itemView);

            logo = itemView.findViewById(R.id.ivSupportPlatformLogo);
        }

        private ImageView getLogo() {
            return logo;
        }
    }

    /**
     * Binds no data; onBindViewHolder sets only its touch listener.
     */
    private static class SupportStickyViewHolder extends RecyclerView.ViewHolder {

        private SupportStickyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SupportCenterViewHolder extends RecyclerView.ViewHolder {
        private SupportCenterItemView supportItem;

        private SupportCenterViewHolder(SupportCenterItemView itemView) {
            super(itemView);

            this.supportItem = itemView;
        }

        private SupportCenterItemView getSupportItem() {
            return supportItem;
        }
    }

    public interface SupportActionListener {
        void onActionClick(@NonNull SupportListItem item);
    }
}
