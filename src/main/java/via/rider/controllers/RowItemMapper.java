/*
 * Stateless RxJava Function singleton that casts each input to RowItem, passes it to a
 * ZendeskSupportActionsController helper, and returns the same item.
 */
package via.rider.controllers;

import com.zopim.android.sdk.model.items.RowItem;

import io.reactivex.functions.Function;

public final class RowItemMapper implements Function {
    public static final RowItemMapper INSTANCE = new RowItemMapper();

    private RowItemMapper() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // A non-RowItem input throws ClassCastException.
        RowItem rowItem = (RowItem) o;
        ZendeskSupportActionsController.access$4500(rowItem);
        return rowItem;
    }
}
