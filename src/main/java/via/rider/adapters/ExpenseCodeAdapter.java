/*
 * Feeds a paged RecyclerView list of expense codes, showing each code's name in a row inflated
 * from expense_code_item and reporting row taps to an optional listener. When a new paged list
 * arrives, the paging base class uses the static diff callback to decide which rows changed, then
 * calls onCreateViewHolder and onBindViewHolder to build and fill the rows it needs.
 */
package via.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.entities.ExpenseCodeEntity;

public class ExpenseCodeAdapter extends PagedListAdapter<ExpenseCodeEntity, ExpenseCodeAdapter.ExpenseCodeViewHolder> {

    private static final ViaLogger logger = ViaLogger.getLogger(ExpenseCodeAdapter.class);

    /**
     * Read at tap time, not at bind time, so a listener set after rows are bound still receives
     * their clicks; while it is null, taps do nothing.
     */
    private OnExpenseCodeClickListener clickListener;

    public interface OnExpenseCodeClickListener {

        void onItemClick(ExpenseCodeEntity expenseCodeEntity);
    }

    public ExpenseCodeAdapter() {
        super(diffCallback);
    }

    public void setClickListener(OnExpenseCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseCodeViewHolder holder, int position) {
        // getItem can return null for a row whose page is not loaded yet; the text is then left as
        // it was, but the click handler below is still attached and passes that null item on.
        final ExpenseCodeEntity item = getItem(position);
        if (item != null) {
            holder.textView.setText(item.getExpenseCodeName());
        }
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(item);
            }
        });
    }

    @NonNull
    @Override
    public ExpenseCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.expense_code_item, parent, false);
        return new ExpenseCodeViewHolder(view);
    }

    /**
     * Static, so it exists before the constructor hands it to super. Rows are matched by id and
     * redrawn only when the name differs, e.g. the same id with a renamed code rebinds that row in
     * place.
     */
    private static DiffUtil.ItemCallback<ExpenseCodeEntity> diffCallback =
            new DiffUtil.ItemCallback<ExpenseCodeEntity>() {

                @Override
                public boolean areItemsTheSame(@NonNull ExpenseCodeEntity oldItem, @NonNull ExpenseCodeEntity newItem) {
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull ExpenseCodeEntity oldItem, @NonNull ExpenseCodeEntity newItem) {
                    return oldItem.getExpenseCodeName().equals(newItem.getExpenseCodeName());
                }
            };

    public static class ExpenseCodeViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView textView;

        public ExpenseCodeViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            textView = (CustomTextView) itemView.findViewById(R.id.tvExpenseCode);
        }

    }
}
