// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig (androidx.emoji-bundled, not served): the
// config MainApp passes to EmojiCompat.init; no font is bundled, text is shown as is.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
    }
}
