// Stand-in for androidx.emoji.text.EmojiCompat (androidx.emoji, not served): holds the one instance that
// MainApp sets up with init(config). Emoji font processing is a renderer concern: text is shown as is.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) instance = new EmojiCompat(config);
            }
        }
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized: call EmojiCompat.init first");
        return instance;
    }

    /** What an EmojiCompat is set up with; BundledEmojiCompatConfig is the one the app gives. */
    public abstract static class Config {
    }
}
