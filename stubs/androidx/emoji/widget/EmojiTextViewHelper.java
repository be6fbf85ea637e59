package androidx.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

/**
 * Stands in for androidx.emoji's EmojiTextViewHelper (androidx.emoji:emoji, not served) by handing each call to the
 * served androidx.emoji2 helper of the same name.
 */
public final class EmojiTextViewHelper {

    private final androidx.emoji2.viewsintegration.EmojiTextViewHelper helper;

    public EmojiTextViewHelper(TextView textView) {
        helper = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView);
    }

    public void updateTransformationMethod() {
        helper.updateTransformationMethod();
    }

    public void setAllCaps(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return helper.getFilters(filters);
    }
}
