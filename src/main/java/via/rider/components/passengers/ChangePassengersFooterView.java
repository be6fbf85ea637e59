/*
 * A confirm button bar for the passenger picker. It inflates its layout as a vertical row with
 * horizontal padding and exposes only a setter for the button label, which ChangePassengersView
 * fills from the confirmation response.
 */
package via.rider.components.passengers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.infra.logging.ViaLogger;

public class ChangePassengersFooterView extends LinearLayout {

    private static final ViaLogger logger = ViaLogger.getLogger(ChangePassengersFooterView.class);

    private CustomTextView confirmText;

    public ChangePassengersFooterView(Context context) {
        this(context, null);
    }

    /**
     * Padding uses the button_padding dimension on both sides and none vertically. confirmText is
     * looked up after inflate because it lives in the inflated layout.
     */
    private void initViews(@NonNull Context context) {
        inflate(context, R.layout.change_passengers_bottom_view, this);
        setOrientation(VERTICAL);
        int border = context.getResources().getDimensionPixelSize(R.dimen.button_padding);
        setPadding(border, 0, border, 0);
        confirmText = findViewById(R.id.tvConfirmPassengersBtn);
    }

    public void setConfirmPassengersText(@NonNull String text){
        confirmText.setText(text);
    }
    public ChangePassengersFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangePassengersFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors chain here, so initViews runs exactly once per instance.
     */
    public ChangePassengersFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
}
