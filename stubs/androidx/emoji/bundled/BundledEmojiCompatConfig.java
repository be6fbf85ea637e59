package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/**
 * Stands in for androidx.emoji's BundledEmojiCompatConfig (androidx.emoji:emoji-bundled, not served): the emoji
 * configuration for the font the app bundles.
 */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    private final Context context;

    public BundledEmojiCompatConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
