/*
 * Billing row that shows a title, a text and an optional left icon, taken from XML attributes or
 * set later. Every constructor inflates the row layout into itself, applies the divider background
 * and padding, and then calls updateViews. Each setter stores its value and calls updateViews
 * again.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import pickup.carts.R;

import via.rider.StyleableIds;

public class PaymentMethodItem extends RelativeLayout {
    private CustomTextView titleView;
    private CustomTextView textView;
    private ImageView leftDrawableView;
    private String text;
    private String title;
    private int drawableLeftRes;

    public PaymentMethodItem(Context context) {
        super(context);
        readAttributes(null);
    }

    public PaymentMethodItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public PaymentMethodItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Indices 0, 1 and 2 follow the attribute order of StyleableIds.PaymentMethodItem:
            // icon resource, text and title.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.PaymentMethodItem);
            text = ta.getString(1);
            title = ta.getString(2);
            // A missing icon attribute yields -1, which updateViews treats as no icon.
            drawableLeftRes = ta.getResourceId(0, -1);

            ta.recycle();
        }

        RelativeLayout.inflate(getContext(), R.layout.payment_method_item_view, this);
        setBackgroundResource(R.drawable.billing_divider_background);
        setPadding(getResources().getDimensionPixelOffset(R.dimen.billing_items_margin_left),
                getResources().getDimensionPixelOffset(R.dimen.billing_items_margin_top_bottom),
                getResources().getDimensionPixelOffset(R.dimen.billing_items_margin_right),
                getResources().getDimensionPixelOffset(R.dimen.billing_items_margin_top_bottom));

        this.titleView = findViewById(R.id.title);
        this.textView = findViewById(R.id.text);
        this.leftDrawableView = findViewById(R.id.leftDrawable);
        updateViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces the row height once attached, overriding any height given in XML.
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.billing_items_height);
    }

    public void setDrawableLeft(int drawableLeftRes) {
        this.drawableLeftRes = drawableLeftRes;
        updateViews();
    }

    public void setText(String text) {
        this.text = text;
        updateViews();
    }

    public void setTitle(String title) {
        this.title = title;
        updateViews();
    }

    public void setTitle(@StringRes int textId) {
        this.title = getResources().getString(textId);
        updateViews();
    }

    private void updateViews() {
        // Null or empty text and title leave whatever the views already show, so a setter cannot
        // clear them.
        if (!TextUtils.isEmpty(text)) {
            this.textView.setText(text);
        }

        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }

        // Only positive resource ids show the icon; zero or -1 hide the view entirely.
        if (drawableLeftRes > 0) {
            leftDrawableView.setImageResource(drawableLeftRes);
            leftDrawableView.setVisibility(View.VISIBLE);
        } else {
            leftDrawableView.setVisibility(View.GONE);
        }
    }
}
