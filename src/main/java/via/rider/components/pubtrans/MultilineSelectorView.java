/*
 * Inflates a layout into this constraint layout and keeps a reference to its title text view so
 * callers can show styled title text. Each constructor runs initViews, so the title view is
 * already found before setTitle is called.
 */
package via.rider.components.pubtrans;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import pickup.carts.R;

public class MultilineSelectorView extends ConstraintLayout {

    private TextView titleView;

    public MultilineSelectorView(Context context) {
        super(context);
        initViews();
    }

    public MultilineSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultilineSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Public, but the constructors already call it; the layout must contain a view with id
     * tvTitle, or setTitle has no view to write to.
     */
    public void initViews() {
        ViewGroup.inflate(getContext(), R.layout.view_multiline_selector, this);
        titleView = findViewById(R.id.tvTitle);
    }

    public void setTitle(SpannableString title) {
        titleView.setText(title);
    }
}
