/*
 * An immutable pair of flags, cooldown and hourlyLimit, compared and hashed by value. Two
 * instances are equal exactly when both flags match, so only four distinct values exist.
 */
package highlight;


public final class LegacyLimits {
    public final boolean cooldown;
    public final boolean hourlyLimit;

    public LegacyLimits(boolean cooldown, boolean hourlyLimit) {
        this.cooldown = cooldown;
        this.hourlyLimit = hourlyLimit;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof LegacyLimits) && this.cooldown == ((LegacyLimits) obj).cooldown && this.hourlyLimit == ((LegacyLimits) obj).hourlyLimit;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // cooldown is multiplied by 31, so (true, false) and (false, true) produce different
        // hashes.
        return Boolean.hashCode(this.hourlyLimit) + Boolean.hashCode(this.cooldown) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("HighlightLegacyLimits(cooldown=").append(this.cooldown).append(", hourlyLimit=").append(this.hourlyLimit).append(")").toString();
    }
}
