/*
 * Expense-code form: tapping the title bar shows or hides the content panel, and the note field
 * appears only once a code has text. The done button is enabled only when both the trimmed code
 * and the trimmed note are non-empty. The recent-codes list hides while the keyboard is up and the
 * note has focus. Apart from keyboardVisible, all state is read back from the child views. The
 * caller must forward code edits to onCodeTextChanged and keyboard changes to
 * onKeyboardVisibilityChanged, because the view itself watches only the note field.
 */
package via.rider.components.map;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pickup.carts.R;
import via.rider.adapters.ExpenseCodeAdapter;
import via.rider.components.EditTextWatcher;
import via.rider.model.TripLocations;

/**
 * The expense code a business ride asks for: a title bar that expands into the code, a note, the recent codes and a
 * done button, enabled once both a code and a note are entered.
 */
public class ExpenseCodeMandatoryView extends BaseMapOverlayView {

    private View titleBackground;
    private View iconBackground;
    private ImageView icon;
    private TextView messageView;
    private View contentView;
    private TextView tripView;
    private EditText codeInput;
    private EditText noteInput;
    private RecyclerView recentCodesList;
    private Button doneButton;
    /**
     * Only changed by onKeyboardVisibilityChanged; the view does not detect the keyboard itself.
     */
    private boolean keyboardVisible;

    public ExpenseCodeMandatoryView(Context context) {
        super(context);
    }

    public ExpenseCodeMandatoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpenseCodeMandatoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.expense_code_mandatory_view;
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        titleBackground = findViewById(R.id.expenseCodeMessageBackground);
        iconBackground = findViewById(R.id.expenseCodeIconBackground);
        icon = findViewById(R.id.ivExpenseCode);
        messageView = findViewById(R.id.tvExpenseCodeMessage);
        contentView = findViewById(R.id.llExpenseCodeContent);
        tripView = findViewById(R.id.tvExpenseCode);
        codeInput = findViewById(R.id.etExpenseCode);
        noteInput = findViewById(R.id.etExpenseCodeDetails);
        recentCodesList = findViewById(R.id.rvExpenseCodes);
        recentCodesList.setLayoutManager(new LinearLayoutManager(getContext()));
        doneButton = findViewById(R.id.btnExpenseCodeDone);
        // Expanded state is read from the content panel's visibility, so there is no separate flag
        // to fall out of step.
        titleBackground.setOnClickListener(v -> {
            if (isExpanded()) {
                collapse();
            } else {
                expand();
            }
        });
        // Note edits refresh the button here; code edits only do so when the caller calls
        // onCodeTextChanged.
        noteInput.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshDoneButton();
            }
        });
    }

    public void setExpenseCodeDoneButtonClickListener(View.OnClickListener listener) {
        doneButton.setOnClickListener(listener);
    }

    public void setOnCodeChangeListener(TextWatcher watcher) {
        // Adds a watcher rather than replacing one, so each call registers another.
        codeInput.addTextChangedListener(watcher);
    }

    public void onCodeTextChanged() {
        // A blank code hides the note field, but any note text is kept and still counts for the
        // done button.
        noteInput.setVisibility(TextUtils.isEmpty(getSelectedExpenseCode()) ? GONE : VISIBLE);
        refreshRecentCodesVisibility();
        refreshDoneButton();
    }

    public void onKeyboardVisibilityChanged(boolean isVisible) {
        keyboardVisible = isVisible;
        refreshRecentCodesVisibility();
    }

    public String getSelectedExpenseCode() {
        // Trimmed, so a code made only of spaces counts as empty.
        return codeInput.getText().toString().trim();
    }

    public String getExpenseNote() {
        return noteInput.getText().toString().trim();
    }

    public void setExpenseCode(String code) {
        codeInput.setText(code);
        // setText triggers the code watchers, then the caret moves to the end of the text.
        codeInput.setSelection(codeInput.getText().length());
    }

    public void setAdapter(ExpenseCodeAdapter adapter) {
        recentCodesList.setAdapter(adapter);
    }

    public void setRecentCode(@Nullable TripLocations trip) {
        // Both names must be non-empty; otherwise the trip line is hidden.
        if (trip == null || TextUtils.isEmpty(trip.getOriginName()) || TextUtils.isEmpty(trip.getDestinationName())) {
            tripView.setVisibility(GONE);
        } else {
            tripView.setText(trip.getOriginName() + " \u2192 " + trip.getDestinationName());
            tripView.setVisibility(VISIBLE);
        }
    }

    public void setExpenseCodeMessage(String message) {
        messageView.setText(message);
    }

    public void setExpenseCodeHint(String hint) {
        codeInput.setHint(hint);
    }

    public void setExpenseCodeDetailsHint(String hint) {
        noteInput.setHint(hint);
    }

    public void setExpenseCodeButtonText(String text) {
        doneButton.setText(text);
    }

    public void setTitleBackgroundColor(String color) {
        Integer parsed = parseColor(color);
        // An empty or unparsable colour leaves the current background unchanged.
        if (parsed != null) {
            titleBackground.setBackgroundColor(parsed);
        }
    }

    public void setIconColor(String color) {
        Integer parsed = parseColor(color);
        if (parsed != null) {
            iconBackground.setBackgroundColor(parsed);
            // The same colour fills the icon's background and tints the icon through a colour
            // filter.
            icon.setColorFilter(parsed);
        }
    }

    public int getViewHeight() {
        // Always measures fresh within the screen bounds, ignoring any laid-out height; the view's
        // measured size is overwritten.
        measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        return getMeasuredHeight();
    }

    public boolean isDetailsVisible() {
        return noteInput.getVisibility() == VISIBLE;
    }

    public boolean isExpanded() {
        return contentView.getVisibility() == VISIBLE;
    }

    public void expand() {
        contentView.setVisibility(VISIBLE);
    }

    public void collapse() {
        contentView.setVisibility(GONE);
    }

    private void refreshRecentCodesVisibility() {
        // The list is hidden only when both hold; with the keyboard open on the code field, the
        // list stays visible.
        boolean typing = keyboardVisible && noteInput.hasFocus();
        recentCodesList.setVisibility(typing ? GONE : VISIBLE);
    }

    private void refreshDoneButton() {
        // With code "A1" and note " ", the trimmed note is empty, so the button stays disabled.
        doneButton.setEnabled(!TextUtils.isEmpty(getSelectedExpenseCode()) && !TextUtils.isEmpty(getExpenseNote()));
    }

    @Nullable
    private static Integer parseColor(String color) {
        // A null or empty string yields null.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A missing '#' is added, so "FF0000" becomes "#FF0000"; a string parseColor rejects
            // yields null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
