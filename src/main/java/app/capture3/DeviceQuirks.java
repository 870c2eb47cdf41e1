/*
 * Maps a pair of integers to a CaptureCardCompatibilityPolicy. findQuirks compares the pair
 * against ten fixed pairs in turn and builds a new policy for the first match, filling in a
 * ChipsetFamily, a nullable Boolean, two booleans, a long, a boolean and a set of BypassReason
 * values. Any pair not listed gets the single shared defaultQuirks object.
 */
package app.capture3;

public abstract class DeviceQuirks {
    /**
     * Built once when the class loads and returned as the same instance for every unmatched pair.
     * It is the only policy with UNKNOWN family, a null reason set and a final argument of 256
     * rather than 128.
     */
    public static final CaptureCardCompatibilityPolicy defaultQuirks;

    static {
        ChipsetFamily chipsetFamily = ChipsetFamily.UNKNOWN;
        defaultQuirks = new CaptureCardCompatibilityPolicy(chipsetFamily, null, true, true, 8000L, false, null, 256);
    }

    public static CaptureCardCompatibilityPolicy findQuirks(int i, int i2) {
        // Boxing both values into a kotlin.Pair lets each check use equals, which compares the
        // Integer values in order, so (8496, 21325) does not match (21325, 8496).
        kotlin.Pair pair2 = new kotlin.Pair(Integer.valueOf(i), Integer.valueOf(i2));
        if (pair2.equals(new kotlin.Pair(3034, 11265))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.REALTEK_SAV2503, Boolean.TRUE, true, true, 15000L, true, kotlin.collections.SetsKt.setOf(BypassReason.MULTIPLE_AUDIO_ENDPOINTS), 128);
        }
        if (pair2.equals(new kotlin.Pair(3034, 258))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.REALTEK_SAV2505, Boolean.TRUE, true, true, 12000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.VARIABLE_4K60, BypassReason.FOUR_K_RECORDING_UNVERIFIED}), 128);
        }
        if (pair2.equals(new kotlin.Pair(1994, 5459))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.AVERMEDIA_GC553_PRO, Boolean.TRUE, true, true, 12000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.FOUR_K60_HIGH_LOAD, BypassReason.FOUR_K_RECORDING_UNVERIFIED}), 128);
        }
        if (pair2.equals(new kotlin.Pair(12680, 4096))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.ITE_UGREEN_25173, Boolean.TRUE, true, false, 8000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.FOUR_K_RECORDING_UNVERIFIED, BypassReason.HDR_TO_SDR_COLOR_RISK}), 128);
        }
        if (pair2.equals(new kotlin.Pair(1165, 37689))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.ITE_USB_9339, Boolean.TRUE, true, true, 12000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.FOUR_K_RECORDING_UNVERIFIED, BypassReason.HDR_TO_SDR_COLOR_RISK, BypassReason.MULTIPLE_AUDIO_ENDPOINTS}), 128);
        }
        if (pair2.equals(new kotlin.Pair(21325, 8496))) {
            // The second argument varies across entries between Boolean.TRUE, Boolean.FALSE and
            // null, so code reading it must handle all three.
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130_SHARED_IDENTITY, null, true, false, 15000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.VARIABLE_4K60, BypassReason.FOUR_K_RECORDING_UNVERIFIED}), 128);
        }
        if (pair2.equals(new kotlin.Pair(21325, 8497))) {
            // (21325, 8497) and (13407, 8497) yield policies with identical arguments, both
            // MACROSILICON_MS2131.
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131, Boolean.FALSE, false, false, 8000L, false, kotlin.collections.SetsKt.setOf(BypassReason.FOUR_K_USB_OUTPUT_UNAVAILABLE), 128);
        }
        if (pair2.equals(new kotlin.Pair(13407, 8496))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130, Boolean.FALSE, false, false, 8000L, false, kotlin.collections.SetsKt.setOf(BypassReason.FOUR_K_USB_OUTPUT_UNAVAILABLE), 128);
        }
        if (pair2.equals(new kotlin.Pair(13407, 8497))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131, Boolean.FALSE, false, false, 8000L, false, kotlin.collections.SetsKt.setOf(BypassReason.FOUR_K_USB_OUTPUT_UNAVAILABLE), 128);
        }
        if (pair2.equals(new kotlin.Pair(13407, 8498))) {
            // Example: findQuirks(13407, 8498) fails the nine earlier checks and returns
            // MACROSILICON_MS2130S with a null second argument, true, true, 15000, false and the
            // reasons VARIABLE_4K60 and FOUR_K_RECORDING_UNVERIFIED.
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130S, null, true, true, 15000L, false, kotlin.collections.ArraysKt.toSet(new BypassReason[]{BypassReason.VARIABLE_4K60, BypassReason.FOUR_K_RECORDING_UNVERIFIED}), 128);
        }
        return pair2.equals(new kotlin.Pair(13407, 8499)) ? new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131S, null, true, true, 15000L, false, kotlin.collections.SetsKt.setOf(BypassReason.FOUR_K_RECORDING_UNVERIFIED), 128) : defaultQuirks;
    }
}
