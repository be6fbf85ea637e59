package androidx.emoji.text;

/**
 * Stands in for androidx.emoji's EmojiCompat (androidx.emoji:emoji, not served): holds the configuration the app
 * starts emoji support with and hands it on to the served androidx.emoji2, which the text-view helpers use. No emoji
 * font is bundled here, so emoji2's loading ends failed and text shows the system's emoji.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat(config);
        androidx.emoji2.text.EmojiCompat.init(new androidx.emoji2.text.EmojiCompat.Config(callback ->
                callback.onFailed(new IllegalStateException("no emoji font is bundled"))) {
        }.setReplaceAll(config.replaceAll));
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    public boolean isReplaceAll() {
        return config.replaceAll;
    }

    public boolean isEmojiSpanIndicatorEnabled() {
        return config.emojiSpanIndicatorEnabled;
    }

    public abstract static class Config {
        boolean replaceAll;
        boolean emojiSpanIndicatorEnabled;

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config setEmojiSpanIndicatorEnabled(boolean enabled) {
            this.emojiSpanIndicatorEnabled = enabled;
            return this;
        }
    }
}
