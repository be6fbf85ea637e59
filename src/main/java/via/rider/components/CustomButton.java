/*
 * A button that applies a typeface named by an XML attribute, falling back to the typeface_thin
 * string resource when the attribute is missing or empty. Its shorter constructors pass the
 * platform buttonStyle attribute, so it keeps the default button styling.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.util.TypefaceUtils;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        this(context, null, android.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Retrieve the font name from the xml layout, only if the attribute exists.
        String font = null;
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.CustomFontView);
            font = (String) arr.getText(0);
            arr.recycle();
        }

        // TextUtils.isEmpty treats both null and "" as missing, so an empty attribute also gets
        // the fallback font.
        if (TextUtils.isEmpty(font))
            font = context.getString(R.string.typeface_thin);

        applyFont(font);
    }

    public void applyFont(String fontName) {
        // Avoid loading the Typeface in edit mode.
        if ((fontName != null) && !this.isInEditMode()) {
            TypefaceUtils.applyTypeface(getContext(), fontName, this);
        }
    }

}
