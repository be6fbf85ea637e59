/*
 * Turns a vertical RecyclerView into a wheel. A LinearSnapHelper snaps rows to the centre, and top
 * and bottom padding of half the leftover height lets the first and last rows reach it. While the
 * wheel moves, the scroll listener sends the centred row to the adapter's highlight and to
 * onItemScroll. When it stops, the listener calls onItemSnapped, which runs selectItem,
 * setSelectedItemPosition, onItemSelected and notifyListener in turn. Items load on a computation
 * thread and arrive on the main thread; detaching or clearSelection disposes pending loads.
 * Appearance values go to the WheelAdapter whenever they change or the view's size changes.
 */
package via.rider.components.timepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import pickup.carts.R;
import via.rider.infra.logging.ViaLogger;

/**
 * A vertical wheel of labels that snaps its centred row; subclasses map their values to labels and react to the
 * snapped and selected rows.
 *
 * @param <V> the type of the values the labels stand for
 */
public abstract class WheelPicker<V> extends RecyclerView {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(WheelPicker.class);

    /**
     * The number of placeholder rows that getEmptyItems returns.
     */
    protected static final int EMPTY_ITEMS_COUNT = 10;

    public interface PickerInitializationListener {
        void onPickerInitialized();
    }

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected WheelAdapter wheelAdapter;
    /**
     * NO_POSITION until a row is selected or read from the centre by syncCurrentPosition.
     */
    private int currentItemPosition = NO_POSITION;
    /**
     * The number of rows that fit in the height; the row height is the height divided by this.
     */
    private int visibleItemCount = 5;
    /**
     * 0 leaves the adapter's TextViews at their default size.
     */
    private float itemTextSize;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private boolean showNow;
    private PickerInitializationListener initializationListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        // With clipping off, rows also draw inside the top and bottom padding that applyAppearance
        // sets.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The highlight follows the centre during scrolling, so it can move across several
                // rows before a row is selected at rest.
                int position = findCenterPosition();
                if (position != NO_POSITION && wheelAdapter != null) {
                    wheelAdapter.setSelectedPosition(position);
                    onItemScroll(position, wheelAdapter.getItemAt(position));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A row is selected only once scrolling stops, so a fling leads to one snap call.
                if (newState == SCROLL_STATE_IDLE) {
                    int position = findCenterPosition();
                    if (position != NO_POSITION && wheelAdapter != null) {
                        onItemSnapped(position, wheelAdapter.getItemAt(position));
                    }
                }
            }
        });
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    // region Values and labels

    protected abstract String getCurrentTimeText();

    public abstract int getDefaultItemPosition();

    protected String formatItem(Object item) {
        return item == null ? "" : String.valueOf(item);
    }

    protected String getItemLabel(V item) {
        return formatItem(item);
    }

    /**
     * getItemText calls getItemLabel, which calls formatItem, so a subclass can override at any
     * level and the levels above follow.
     */
    protected String getItemText(V value) {
        return getItemLabel(value);
    }

    protected List<String> getEmptyItems() {
        List<String> items = new ArrayList<>();
        // Every placeholder row carries the same resource string.
        String empty = getResources().getString(R.string.scheduler_empty_item);
        for (int i = 0; i < EMPTY_ITEMS_COUNT; i++) {
            items.add(empty);
        }
        return items;
    }

    protected Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public void setShowNow(boolean showNow) {
        this.showNow = showNow;
    }

    protected boolean showsToday() {
        return showNow;
    }

    // endregion

    // region Selection

    /**
     * Called when the wheel comes to rest on a row; selects it.
     */
    protected void onItemSnapped(int position, String item) {
        // Selecting on snap also scrolls that row into the centre slot.
        selectItem(position, item);
    }

    protected void selectItem(int position, String itemText) {
        setSelectedItemPosition(position);
        onItemSelected(position, itemText);
    }

    protected void onItemSelected(int position, String item) {
        notifyListener(position, item);
    }

    protected void notifyListener(int selectedIndex, String selectedItemText) {
    }

    /**
     * Called while the wheel scrolls, for the row that passes the centre.
     */
    protected void onItemScroll(int position, String item) {
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        currentItemPosition = position;
        if (wheelAdapter != null) {
            wheelAdapter.setSelectedPosition(position);
        }
        // Offset 0 puts the row's top at the top padding, which applyAppearance sized to be the
        // centre slot: height 500 with 5 visible rows gives rows of 100 and padding of 200.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Drops the pending item loads and the highlighted row, for a picker whose screen goes away.
     */
    public void clearSelection() {
        // clear, unlike dispose, leaves the CompositeDisposable usable, so later loads still work.
        disposables.clear();
        if (wheelAdapter != null) {
            // Rows go back to the normal colour, but currentItemPosition is kept.
            wheelAdapter.setSelectedPosition(NO_POSITION);
        }
    }

    protected void syncCurrentPosition() {
        // Reads the snapped row without scrolling, highlighting or calling any listener.
        int position = findCenterPosition();
        if (position != NO_POSITION) {
            currentItemPosition = position;
        }
    }

    public void notifySelectionChanged() {
        // The stored position is sent again only when it lies inside the items; NO_POSITION, or an
        // index past a shrunken list, does nothing.
        if (wheelAdapter != null && currentItemPosition >= 0 && currentItemPosition < wheelAdapter.getItemCount()) {
            onItemSelected(currentItemPosition, wheelAdapter.getItemAt(currentItemPosition));
        }
    }

    private int findCenterPosition() {
        // This is the view the snap helper finds nearest the centre; it is null when no rows are
        // laid out, as with an empty list.
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    // endregion

    // region Items

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Only a WheelAdapter gets highlight and appearance updates, and its appearance is applied
        // before RecyclerView binds with it; other adapters are still set.
        if (adapter instanceof WheelAdapter) {
            wheelAdapter = (WheelAdapter) adapter;
            applyAppearance();
        }
        super.setAdapter(adapter);
    }

    protected void loadItems(Observable<String> items, Consumer<List<String>> onLoaded) {
        // toList collects the whole stream, so onLoaded runs once, after the source completes.
        observeItems(items.toList(), onLoaded);
    }

    protected <T> void observeItems(Single<T> items, Consumer<T> onLoaded) {
        // Adding each load to disposables lets detach or clearSelection cancel it, so a late
        // result doesn't reach the view.
        disposables.add(items.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    onLoaded.accept(result);
                    // The listener fires after every successful load, not only the first; a
                    // failure is only logged and the listener isn't called.
                    if (initializationListener != null) {
                        initializationListener.onPickerInitialized();
                    }
                }, error -> LOGGER.error("Loading the picker items failed", error)));
    }

    public void setPickerInitializationFinishedListener(PickerInitializationListener listener) {
        this.initializationListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending loads are cancelled before detaching; the disposables stay usable if the view
        // attaches again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    // endregion

    // region Appearance

    public void setItemTextSize(int textSize) {
        this.itemTextSize = textSize;
        applyAppearance();
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        applyAppearance();
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        applyAppearance();
    }

    public void setVisibleItemCount(int count) {
        this.visibleItemCount = count;
        applyAppearance();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The row height and the centring padding depend on the height, so both are worked out
        // again on each size change.
        applyAppearance();
    }

    private void applyAppearance() {
        // Math.max guards against dividing by a count of 0 or less; before the first layout the
        // height is 0, so the row height and padding are 0.
        int itemHeight = getHeight() / Math.max(visibleItemCount, 1);
        int padding = (getHeight() - itemHeight) / 2;
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        // A zero row height never reaches the adapter, which keeps its previous height.
        if (wheelAdapter != null && itemHeight > 0) {
            wheelAdapter.setAppearance(itemHeight, itemTextSize, itemTextColor, selectedItemTextColor);
        }
    }

    // endregion
}
