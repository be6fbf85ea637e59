/*
 * Lists the recurring-series repeat options as selectable cards, one per option, and remembers
 * which series type is selected. Binding fills each card's title and subtitle, substituting the
 * weekday of the given date, and marks a card selected when its option's type matches. A click on
 * an unselected card moves the selection and refreshes the whole list. Every click is then
 * reported to the RepeatOptionListener.
 */
package via.rider.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.CustomTextView;
import via.rider.frontend.assignment.status.RecurringSeriesOption;
import via.rider.frontend.assignment.status.RecurringSeriesType;
import via.rider.infra.logging.ViaLogger;
import via.rider.util.DateUtils2;

public class RepeatOptionAdapter extends RecyclerView.Adapter<RepeatOptionAdapter.RepeatOptionViewHolder> {
    private static final ViaLogger logger = ViaLogger.getLogger(RepeatOptionAdapter.class);
    private List<RecurringSeriesOption> options;
    private RepeatOptionListener listener;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * The type of the selected option. Null means no card is selected.
     */
    private RecurringSeriesType selectedType;
    private Date date;

    public RepeatOptionAdapter(List<RecurringSeriesOption> options, RepeatOptionListener listener, RecurringSeriesType type, Date date) {
        setOptions(options, listener);
        this.selectedType = type;
        this.date = date;
    }

    /**
     * A null options list gives a null item and a zero count, so nothing is bound.
     */
    private RecurringSeriesOption getItem(int position) {
        return options == null ? null : options.get(position);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public RepeatOptionAdapter.RepeatOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepeatOptionAdapter.RepeatOptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_repeat_option_bg, parent, false));
    }

    private void setOptions(List<RecurringSeriesOption> purchaseOptions, RepeatOptionListener listener) {
        this.options = purchaseOptions;
        this.listener = listener;
        // One LayoutParams instance is created here and assigned to every card at bind time.
        this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewHolder(RepeatOptionAdapter.RepeatOptionViewHolder holder, int position) {
        final RecurringSeriesOption option = getItem(position);
        if (option != null) {
            // Every card except the first gets the top margin from
            // R.dimen.scheduler_repeat_option_top_margin. The first card has no top margin.
            if (position != 0) {
                layoutParams.setMargins(0, ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.scheduler_repeat_option_top_margin), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            holder.card.setLayoutParams(layoutParams);

            // A null or empty title or subtitle hides its view with GONE, so the card collapses
            // around the remaining text.
            if (!TextUtils.isEmpty(option.getTitle())) {
                holder.title.setText(option.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(option.getSubTitle())) {
                // When a date is set, the {dayOfTheWeek} placeholder is replaced with that date's
                // formatted weekday. For example, "Every {dayOfTheWeek}" gets the weekday name
                // where the placeholder was.
                String text = date == null ? option.getSubTitle() : option.getSubTitle().replace("{dayOfTheWeek}", DateUtils2.formatDayOfWeek(date));
                holder.explanation.setText(text);
                holder.explanation.setVisibility(View.VISIBLE);
            } else {
                holder.explanation.setVisibility(View.GONE);
            }
            holder.card.setSelected(isSelected(option));
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logger.debug("Repeat schedule: option click : " + option);
                    // Only a change of selection triggers the full refresh, which rebinds every
                    // card so the new choice is marked and the previous one cleared. The listener
                    // is called even when the card was already selected.
                    if (!isSelected(option)) {
                        selectedType = option.getType();
                        holder.card.setSelected(false);
                        notifyDataSetChanged();
                    }
                    if (null != listener) {
                        listener.onOptionClick(option);
                    }
                }
            });
        }
    }

    /**
     * Compares the stored type with the option's type using equals. A null stored type matches
     * nothing.
     */
    private boolean isSelected(RecurringSeriesOption option) {
        return selectedType != null && selectedType.equals(option.getType());
    }

    public static class RepeatOptionViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView title;
        private CustomTextView explanation;
        private CardView card;

        public RepeatOptionViewHolder(View itemView) {
            super(itemView);
            // Holders are not recycled, so each position keeps its own inflated card.
            setIsRecyclable(false);
            this.card = itemView.findViewById(R.id.cvRepeatOption);
            this.title = itemView.findViewById(R.id.tvRepeatHeader);
            this.explanation = itemView.findViewById(R.id.tvRepeatExplanation);
        }
    }

    public interface RepeatOptionListener {
        void onOptionClick(RecurringSeriesOption option);
    }
}
