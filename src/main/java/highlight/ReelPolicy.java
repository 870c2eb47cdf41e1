package highlight;

import hashing.HashCombiner;
import support.ValueHelpers;

/**
 * Holds no fields. Every tuning value is a constant listed in toString, so any two instances are
 * equal.
 */
public final class ReelPolicy {

    public static final ReelPolicy DEFAULT = new ReelPolicy();

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof ReelPolicy) && Double.compare(3.0, 3.0) == 0 && Double.compare(3.0, 3.0) == 0 && Double.compare(2.0, 2.0) == 0 && Double.compare(1.0, 1.0) == 0 && Double.compare(45.0, 45.0) == 0 && Double.compare(60.0, 60.0) == 0 && Double.compare(4.0, 4.0) == 0 && Double.compare(9.0, 9.0) == 0 && Double.compare(0.5, 0.5) == 0 && Double.compare(0.65, 0.65) == 0 && Double.compare(30.0, 30.0) == 0 && Double.compare(0.31640625, 0.31640625) == 0 && Double.compare(4.0, 4.0) == 0 && Double.compare(8.0, 8.0) == 0 && Double.compare(0.6, 0.6) == 0);
    }

    @Override
    public final int hashCode() {
        // Folds each constant in toString order, innermost first, from a fixed seed. Update this
        // and toString together when a value changes.
        int hash = HashCombiner.mixInt(480,
                HashCombiner.mixInt(12,
                ValueHelpers.mixDouble(0.6,
                ValueHelpers.mixDouble(8.0,
                ValueHelpers.mixDouble(4.0,
                HashCombiner.mixInt(2,
                ValueHelpers.mixDouble(0.31640625,
                HashCombiner.mixInt(30,
                HashCombiner.mixInt(20,
                HashCombiner.mixInt(1,
                HashCombiner.mixInt(4,
                ValueHelpers.mixDouble(30.0,
                ValueHelpers.mixDouble(0.65,
                ValueHelpers.mixDouble(0.5,
                ValueHelpers.mixDouble(9.0,
                ValueHelpers.mixDouble(4.0,
                HashCombiner.mixInt(8,
                ValueHelpers.mixDouble(60.0,
                ValueHelpers.mixDouble(45.0,
                ValueHelpers.mixDouble(1.0,
                ValueHelpers.mixDouble(2.0, ValueHelpers.mixDouble(3.0, HashCombiner.mixInt(2, HashCombiner.mixInt(12, ValueHelpers.mixDouble(3.0, 1307218648, 31), 31), 31), 31), 31),
                31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
        // gifMaxFrames 96 is added last. It equals gifFps 12 × gifMaxSec 8.
        return Integer.hashCode(96) + hash;
    }

    @Override
    public final String toString() {
        return "HighlightReelPolicy(version=hl-reel-2, clipMinSec=3.0, clipMaxPerSession=12, clipSnapWindowSec=2, valleyDropDb=3.0, peakGuardBeforeSec=2.0, peakGuardAfterSec=1.0, reelTargetSec=45.0, reelMaxSec=60.0, reelMaxClips=8, reelCoreMinSec=4.0, reelCoreMaxSec=9.0, reelCoreFraction=0.5, reelCoreLeadFraction=0.65, reelMinPeakGapSec=30.0, reelMaxPerCategory=4, reelSnapWindowSec=1, captionMaxChars=20, titleMaxChars=30, cropWidthFraction=0.31640625, cropMinSamples=2, gifDefaultSec=4.0, gifMaxSec=8.0, gifLeadFraction=0.6, gifFps=12, gifWidth=480, gifMaxFrames=96)";
    }
}
