/*
 * Immutable tier-and-reason pair with value equality. Its toString labels it
 * AndroidFourKExperience.
 */
package app.capture3;

public final class FourKExperience
{
    public final ExperienceTier tier;

    public final ExperienceReason reason;

    public FourKExperience(final ExperienceTier tier, final ExperienceReason reason)
    {
        this.tier = tier;
        this.reason = reason;
    }

    @Override public boolean equals(final Object obj)
    {
        return this == obj
            || obj instanceof FourKExperience
                && tier == ((FourKExperience)obj).tier
                && reason == ((FourKExperience)obj).reason;
    }

    @Override public int hashCode()
    {
        // Enum hashCode is identity-based, so the value is stable within one process but not
        // across runs. A null tier or reason throws here.
        return 31 * tier.hashCode() + reason.hashCode();
    }

    @Override public String toString()
    {
        return "AndroidFourKExperience(tier=" + tier + ", reason=" + reason + ")";
    }
}
