/*
 * Logout button for kiosk mode that inflates its own icon-and-title layout and posts a
 * KioskLogoutClickEvent on the application event bus on every click. When XML attributes are
 * given, it reads the text size, square icon size and font name from them, with resource defaults.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.KioskLogoutClickEvent;

public class KioskLogoutButton extends ConstraintLayout  {

    private CustomTextView titleView;
    private ImageView iconView;

    public KioskLogoutButton(Context context) {
        super(context);
        initView(context, null);
    }

    public KioskLogoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KioskLogoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @CallSuper
    protected void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.kiosk_logout_button, this);

        setOnClickListener(v -> ViaRiderApplication.getInstance().getEventBus().post(new KioskLogoutClickEvent()));

        titleView = findViewById(R.id.tvLogout);
        iconView = findViewById(R.id.ivLogout);

        // Without attributes, the layout's own sizes and font stay in effect.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.KioskLogoutButton);

            int defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.kiosk_logout_btn_text_size);
            int defaultImageSize = context.getResources().getDimensionPixelSize(R.dimen.kiosk_logout_btn_icon_size);

            // Attribute index 2 is the text size and index 0 the icon size, both in pixels, each
            // falling back to its dimension resource.
            int textSize = a.getDimensionPixelSize(2, defaultTextSize);
            int imageSize = a.getDimensionPixelSize(0, defaultImageSize);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            iconView.setLayoutParams(params);

            String text = (String) a.getText(1);
            // An empty or missing font attribute falls back to the medium typeface string.
            String fontName = TextUtils.isEmpty(text) ? context.getString(R.string.typeface_medium) : text;

            titleView.applyFont(fontName);

            // The typed array is recycled only after its last read.
            a.recycle();
        }
    }
}
