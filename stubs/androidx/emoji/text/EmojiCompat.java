package androidx.emoji.text;

/**
 * Stands in for androidx.emoji's EmojiCompat (androidx.emoji:emoji, not served): holds the configuration the app
 * starts emoji support with.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat(config);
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
