package app.internal;

import androidx.emoji2.text.EmojiMetadata;

public final class RangeMatcher implements Matcher2 {
    /**
     * Both stay -1 until a range containing target is seen.
     */
    public int end = -1;
    public int start = -1;
    public final int target;

    public RangeMatcher(int target) {
        this.target = target;
    }

    @Override // app.internal.Matcher2
    public final Object getSelf() {
        return this;
    }

    // Records the range covering the target offset and stops; keeps going while ranges end at or before it.
    @Override // app.internal.Matcher2
    public final boolean matchRange(CharSequence charSequence, int start, int end, EmojiMetadata item) {
        int target = this.target;
        if (start <= target && target < end) {
            this.start = start;
            this.end = end;
            return false;
        }
        // A range ending at or before target continues; one starting after it stops. Example:
        // target 5, [2,5) continues, [6,9) stops.
        return end <= target;
    }
}
