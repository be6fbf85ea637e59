/*
 * Lists feedback suggestions and reports the one the rider taps, blocking repeated taps while that
 * choice is handled. The list's tag holds a ClickState. The first accepted tap flips it to
 * DISABLE_CLICK, disables the list and shows the progress bar, and only resetSuggestionList
 * restores it. Selections and the close icon both go to RateSuggestionsListener; the dialog does
 * not dismiss itself on either.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.adapters.SuggestionAdapter;
import via.rider.frontend.assignment.FeedbackDetails;
import via.rider.frontend.assignment.SuggestionItem;
import via.rider.infra.dialog.BaseDialog;

public class RateSuggestionsDialog extends BaseDialog {
    private Activity activity;
    private SuggestionAdapter adapter;
    private ListView suggestionsList;
    private ImageView closeIcon;
    private ProgressBar progressBar;
    private TextView titleText;
    private RateSuggestionsListener listener;
    private FeedbackDetails suggestions;

    public RateSuggestionsDialog(Activity activity, FeedbackDetails feedback,
                                 RateSuggestionsListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.activity = activity;
        this.listener = listener;
        this.suggestions = feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_suggestions_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }

        titleText = findViewById(R.id.tvTitle);
        if (suggestions != null) {
            if (!TextUtils.isEmpty(suggestions.getTitle())) {
                titleText.setText(suggestions.getTitle());
            }
        }
        suggestionsList = findViewById(R.id.lvSuggestions);
        suggestionsList.setTag(ClickState.ENABLE_CLICK);
        suggestionsList.setEnabled(true);
        // Options are copied into a fresh list, so missing feedback or null options give the
        // adapter an empty list.
        List<SuggestionItem> items = new ArrayList<>();
        if (suggestions != null && suggestions.getOptions() != null) {
            items.addAll(suggestions.getOptions());
        }
        progressBar = findViewById(R.id.progress_in_dialog);
        adapter = new SuggestionAdapter(activity, items);
        suggestionsList.setAdapter(adapter);
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With no listener, taps are ignored and the list stays enabled.
                SuggestionItem selectedItem = adapter.getItem(position);
                if (listener != null) {
                    // Example: for two quick taps, the first sets DISABLE_CLICK and calls the
                    // listener once, and the second sees DISABLE_CLICK and is dropped.
                    if (suggestionsList.getTag().equals(ClickState.ENABLE_CLICK)) {
                        suggestionsList.setEnabled(false);
                        suggestionsList.setTag(ClickState.DISABLE_CLICK);
                        progressBar.setVisibility(View.VISIBLE);
                        listener.onSuggestionSelected(selectedItem.getText());
                    }
                }
            }
        });
        closeIcon = findViewById(R.id.ivCloseIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the progress bar but leaves the click state as it is.
                if (listener != null) {
                    progressBar.setVisibility(View.GONE);
                    listener.onClose();
                }
            }
        });
    }

    public void dismissIfShowing() {
        if (activity != null && !activity.isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Hides the progress bar and re-enables clicks on the suggestion list.
     */
    public void resetSuggestionList() {
        // Must run after onCreate, where both of these views are found.
        progressBar.setVisibility(View.GONE);
        suggestionsList.setTag(ClickState.ENABLE_CLICK);
        suggestionsList.setEnabled(true);
    }

    public interface RateSuggestionsListener {
        void onSuggestionSelected(String selection);

        void onClose();
    }

    /**
     * Used only as the suggestion list's tag value.
     */
    enum ClickState {
        ENABLE_CLICK,
        DISABLE_CLICK
    }
}
