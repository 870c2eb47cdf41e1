/*
 * Callback over text ranges with emoji metadata, as RangeMatcher implements it.
 */
package app.internal;

import androidx.emoji2.text.EmojiMetadata;

public interface Matcher2 {
    Object getSelf();

    boolean matchRange(CharSequence charSequence, int start, int end, EmojiMetadata item);
}
