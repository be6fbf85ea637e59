/*
 * Tells RecyclerView's DiffUtil how two lists of subscription term options differ, so that only
 * changed rows are updated. DiffUtil first pairs rows by id through areItemsTheSame. For paired
 * rows it then calls areContentsTheSame, which compares eight fields with null-aware equality.
 * Both lists are held by reference, not copied, and must stay unchanged while the diff runs. A
 * null list counts as empty.
 */
package via.rider.listeners;

import android.util.Log;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import via.rider.frontend.payment3.TermOption;

public class SubscriptionOptionDiffCallback extends DiffUtil.Callback {

    private List<TermOption> oldOptions;
    private List<TermOption> newOptions;

    public SubscriptionOptionDiffCallback(List<TermOption> oldOptions, List<TermOption> newOptions) {
        this.oldOptions = oldOptions;
        this.newOptions = newOptions;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        TermOption oldOption = oldOptions.get(oldPosition);
        TermOption newOption = newOptions.get(newPosition);

        // Each flag is true when both values are null, or when both are non-null and equal. For
        // example, an old amount of 999 and a new one of 999 gives true, while old null and new
        // 999 gives false, as does old 999 and new null.
        boolean amount = (oldOption.getAmountToPayInCents() == null && newOption.getAmountToPayInCents() == null) ||
                (oldOption.getAmountToPayInCents() != null && oldOption.getAmountToPayInCents().equals(newOption.getAmountToPayInCents()));

        boolean explanation = (oldOption.getOptionExplanation() == null && newOption.getOptionExplanation() == null) ||
                (oldOption.getOptionExplanation() != null && oldOption.getOptionExplanation().equals(newOption.getOptionExplanation()));

        boolean body =  (oldOption.getOptionBody() == null && newOption.getOptionBody() == null) ||
                (oldOption.getOptionBody() != null && oldOption.getOptionBody().equals(newOption.getOptionBody()));

        boolean bodyNew =  (oldOption.getOptionBodyNew() == null && newOption.getOptionBodyNew() == null) ||
                (oldOption.getOptionBodyNew() != null && oldOption.getOptionBodyNew().equals(newOption.getOptionBodyNew()));

        boolean includesTax =  (oldOption.getIncludesTax() == null && newOption.getIncludesTax() == null) ||
                (oldOption.getIncludesTax() != null && oldOption.getIncludesTax().equals(newOption.getIncludesTax()));

        boolean currency =  (oldOption.getCurrency() == null && newOption.getCurrency() == null) ||
                (oldOption.getCurrency() != null && oldOption.getCurrency().equals(newOption.getCurrency()));

        boolean color =  (oldOption.getColor() == null && newOption.getColor() == null) ||
                (oldOption.getColor() != null && oldOption.getColor().equals(newOption.getColor()));

        boolean headerImage =  (oldOption.getHeaderImageUrl() == null && newOption.getHeaderImageUrl() == null) ||
                (oldOption.getHeaderImageUrl() != null && oldOption.getHeaderImageUrl().equals(newOption.getHeaderImageUrl()));

        // Any one differing field marks the row as changed, so DiffUtil rebinds it. A field
        // compared nowhere here is ignored, so a change in that field alone counts as no change.
        boolean newSubscription = amount && explanation && bodyNew && body && includesTax && currency && color && headerImage;

        Log.d("SubscriptionOption", "content the same = " + newSubscription);

        return newSubscription;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Rows with the same id count as the same item even when their content differs. DiffUtil
        // can then update such a row in place instead of removing it and inserting a new one.
        boolean itemsAreEqual = oldOptions.get(oldPosition).getId() == newOptions.get(newPosition).getId();
        Log.d("SubscriptionOption", "id the same = " + itemsAreEqual);

        return itemsAreEqual;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size zero, so DiffUtil never asks for a position in it and the get
        // calls above are not reached for that list.
        return oldOptions != null ? oldOptions.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newOptions != null ? newOptions.size() : 0;
    }
}
