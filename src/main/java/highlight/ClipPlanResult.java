/*
 * Holds the result of a clip-planning pass: a list of planned clips and a list of skipped entries.
 * Equality and hashing both cover the two lists by value. toString also prints a fixed v=1 and
 * policy version hl-reel-2, which are not stored as fields.
 */
package highlight;

import java.util.ArrayList;

public final class ClipPlanResult {

    public final ArrayList clips;
    public final ArrayList skipped;

    public ClipPlanResult(ArrayList clips, ArrayList skipped) {
        this.clips = clips;
        this.skipped = skipped;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ClipPlanResult) {
                ClipPlanResult clipPlanResult = (ClipPlanResult) obj;
                // Both lists must match element by element and in order, so the same clips in a
                // different order give unequal results.
                if (this.clips.equals(clipPlanResult.clips) && this.skipped.equals(clipPlanResult.skipped)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The first term mixes in only fixed values, so only clips and skipped change the hash,
        // which keeps it consistent with equals.
        int hash = (Integer.hashCode(1) * 31 + 596357672) * 31;
        int hash1 = (this.clips.hashCode() + hash) * 31;
        return this.skipped.hashCode() + hash1;
    }

    @Override
    public final String toString() {
        return "HighlightClipPlanResult(v=1, policyVersion=hl-reel-2, clips=" + this.clips + ", skipped=" + this.skipped + ")";
    }
}
