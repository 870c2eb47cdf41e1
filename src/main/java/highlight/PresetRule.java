package highlight;

/**
 * An immutable pair of doubles, scoreFloor and perHour. Two rules are equal only when both fields
 * match under Double.compare, so NaN matches NaN and 0.0 does not match -0.0.
 */
public final class PresetRule {
    public final double scoreFloor;
    public final double perHour;

    public PresetRule(double scoreFloor, double perHour) {
        this.scoreFloor = scoreFloor;
        this.perHour = perHour;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PresetRule)) {
            return false;
        }
        PresetRule presetRule = (PresetRule) obj;
        return Double.compare(this.scoreFloor, presetRule.scoreFloor) == 0 && Double.compare(this.perHour, presetRule.perHour) == 0;
    }

    public final int hashCode() {
        int iHashCode = Double.hashCode(this.scoreFloor);
        // scoreFloor is multiplied by 31, so swapping the two values usually changes the hash.
        return Double.hashCode(this.perHour) + (iHashCode * 31);
    }

    public final String toString() {
        return "HighlightPresetRule(scoreFloor=" + this.scoreFloor + ", perHour=" + this.perHour + ")";
    }
}
