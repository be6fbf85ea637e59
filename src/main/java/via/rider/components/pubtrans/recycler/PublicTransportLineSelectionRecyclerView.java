/*
 * RecyclerView that sets itself up with a vertical LinearLayoutManager and its own line selection
 * adapter in every constructor. It forwards timetable data and the row selection listener to that
 * adapter, casting getAdapter each time.
 */
package via.rider.components.pubtrans.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import via.rider.frontend.response.TimetableResponse;

public class PublicTransportLineSelectionRecyclerView extends RecyclerView {

    public PublicTransportLineSelectionRecyclerView(@NonNull Context context) {
        super(context);
        setupAdapter();
    }

    public PublicTransportLineSelectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    public PublicTransportLineSelectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdapter();
    }

    private void setupAdapter() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new PublicTransportLineSelectionAdapter());
    }

    /**
     * If the adapter was cleared, for example through setAdapter(null), it rebuilds the layout
     * manager and a new adapter before pushing the items. Any other adapter set from outside would
     * fail the cast.
     */
    public void setItems(TimetableResponse items) {
        if (getAdapter() == null) {
            setupAdapter();
        }

        ((PublicTransportLineSelectionAdapter) getAdapter()).updateItems(items);
    }

    /**
     * Unlike setItems, this does not rebuild a missing adapter, so the adapter must still be in
     * place when it is called.
     */
    public void setListener(PublicTransportLineSelectionAdapter.OnItemSelectListener listener) {
        ((PublicTransportLineSelectionAdapter) getAdapter()).setListener(listener);
    }
}
