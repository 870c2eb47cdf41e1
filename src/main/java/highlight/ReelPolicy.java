/*
 * A reel policy with no fields: every tuning value exists only as a constant in equals, hashCode
 * and toString. As a result, DEFAULT and any other instance describe the same settings. toString
 * lists clip length limits, reel target and maximum lengths, crop and GIF export values, and the
 * hl-reel-2 version that ClipPlanResult also prints.
 */
package highlight;


public final class ReelPolicy {

    public static final ReelPolicy DEFAULT = new ReelPolicy();

    @Override
    public final boolean equals(Object obj) {
        // Every Double.compare pairs a constant with itself and returns zero, so equality comes
        // down to the instanceof check.
        return this == obj || ((obj instanceof ReelPolicy) && Double.compare(3.0, 3.0) == 0 && Double.compare(3.0, 3.0) == 0 && Double.compare(2.0, 2.0) == 0 && Double.compare(1.0, 1.0) == 0 && Double.compare(45.0, 45.0) == 0 && Double.compare(60.0, 60.0) == 0 && Double.compare(4.0, 4.0) == 0 && Double.compare(9.0, 9.0) == 0 && Double.compare(0.5, 0.5) == 0 && Double.compare(0.65, 0.65) == 0 && Double.compare(30.0, 30.0) == 0 && Double.compare(0.31640625, 0.31640625) == 0 && Double.compare(4.0, 4.0) == 0 && Double.compare(8.0, 8.0) == 0 && Double.compare(0.6, 0.6) == 0);
    }

    @Override
    public final int hashCode() {
        // The hash is built only from constants, so every instance gets the same hash, consistent
        // with equals.
        int hash = (((((((((((((((((((((((((1307218648 + Double.hashCode(3.0)) * 31 + Integer.hashCode(12)) * 31 + Integer.hashCode(2)) * 31 + Double.hashCode(3.0)) * 31 + Double.hashCode(2.0)) * 31 + Double.hashCode(1.0)) * 31 + Double.hashCode(45.0)) * 31 + Double.hashCode(60.0)) * 31 + Integer.hashCode(8)) * 31 + Double.hashCode(4.0)) * 31 + Double.hashCode(9.0)) * 31 + Double.hashCode(0.5)) * 31 + Double.hashCode(0.65)) * 31 + Double.hashCode(30.0)) * 31 + Integer.hashCode(4)) * 31 + Integer.hashCode(1)) * 31 + Integer.hashCode(20)) * 31 + Integer.hashCode(30)) * 31 + Double.hashCode(0.31640625)) * 31 + Integer.hashCode(2)) * 31 + Double.hashCode(4.0)) * 31 + Double.hashCode(8.0)) * 31 + Double.hashCode(0.6)) * 31 + Integer.hashCode(12)) * 31 + Integer.hashCode(480)) * 31;
        return Integer.hashCode(96) + hash;
    }

    @Override
    public final String toString() {
        // This text repeats the constants used in equals and hashCode, such as cropWidthFraction
        // 0.31640625. If one value changes, the other two places need the same change.
        return "HighlightReelPolicy(version=hl-reel-2, clipMinSec=3.0, clipMaxPerSession=12, clipSnapWindowSec=2, valleyDropDb=3.0, peakGuardBeforeSec=2.0, peakGuardAfterSec=1.0, reelTargetSec=45.0, reelMaxSec=60.0, reelMaxClips=8, reelCoreMinSec=4.0, reelCoreMaxSec=9.0, reelCoreFraction=0.5, reelCoreLeadFraction=0.65, reelMinPeakGapSec=30.0, reelMaxPerCategory=4, reelSnapWindowSec=1, captionMaxChars=20, titleMaxChars=30, cropWidthFraction=0.31640625, cropMinSamples=2, gifDefaultSec=4.0, gifMaxSec=8.0, gifLeadFraction=0.6, gifFps=12, gifWidth=480, gifMaxFrames=96)";
    }
}
