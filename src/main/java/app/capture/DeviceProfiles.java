/*
 * profileFor boxes both ids into a Pair and tests it against a fixed chain of ten pairs, returning
 * a newly built policy on a match. Each listed pair appears once, so the order of the checks does
 * not change the result. Unlisted devices share the single DEFAULT object, while every match is a
 * fresh instance, so a caller can recognise an unknown device by identity with DEFAULT.
 */
package app.capture;

import app.capture3.ChipsetFamily;
import kotlin.Pair;
import kotlin.collections.SetsKt;

/**
 * Maps a USB vendor and product id pair to a compatibility policy. Any pair not listed gets the
 * shared DEFAULT instance, the only policy here without advisories; no listed pair is a debug-only
 * probe.
 */
public abstract class DeviceProfiles {
    /**
     * DEFAULT passes ChipsetFamily.UNKNOWN, a null Boolean argument and an empty warning set.
     */
    public static final CaptureCardCompatibilityPolicy DEFAULT = new CaptureCardCompatibilityPolicy(ChipsetFamily.UNKNOWN, null, true, true, 8000, false, true, false, SetsKt.emptySet());

    public static CaptureCardCompatibilityPolicy profileFor(int vendorId, int productId) {
        // Pair.equals compares its elements with equals, so the boxed Integers match by value
        // rather than identity. For example, (3034, 258) equals a new Pair(3034, 258) even though
        // both values lie outside the small Integer cache.
        Pair idPair = new Pair(Integer.valueOf(vendorId), Integer.valueOf(productId));
        if (idPair.equals(new Pair(3034, 11265))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.REALTEK_SAV2503, Boolean.TRUE, true, true, 15000, true, false, false, SetsKt.setOf(CaptureWarning.MULTIPLE_AUDIO_ENDPOINTS));
        }
        if (idPair.equals(new Pair(3034, 258))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.REALTEK_SAV2505, Boolean.TRUE, true, true, 12000L, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.VARIABLE_4K60, CaptureWarning.FOUR_K_RECORDING_UNVERIFIED}));
        }
        if (idPair.equals(new Pair(1994, 5459))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.AVERMEDIA_GC553_PRO, Boolean.TRUE, true, true, 12000L, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.FOUR_K60_HIGH_LOAD, CaptureWarning.FOUR_K_RECORDING_UNVERIFIED}));
        }
        if (idPair.equals(new Pair(12680, 4096))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.ITE_UGREEN_25173, Boolean.TRUE, true, false, 8000L, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.FOUR_K_RECORDING_UNVERIFIED, CaptureWarning.HDR_TO_SDR_COLOR_RISK}));
        }
        if (idPair.equals(new Pair(1165, 37689))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.ITE_USB_9339, Boolean.TRUE, true, true, 12000L, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.FOUR_K_RECORDING_UNVERIFIED, CaptureWarning.HDR_TO_SDR_COLOR_RISK, CaptureWarning.MULTIPLE_AUDIO_ENDPOINTS}));
        }
        // Product ids 8496 and 8497 appear under both vendor 21325 and vendor 13407. Under 21325,
        // 8496 maps to MS2130_SHARED_IDENTITY rather than MS2130, while 8497 gets the same MS2131
        // arguments as it does under 13407.
        if (idPair.equals(new Pair(21325, 8496))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130_SHARED_IDENTITY, null, true, false, 15000, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.VARIABLE_4K60, CaptureWarning.FOUR_K_RECORDING_UNVERIFIED}));
        }
        if (idPair.equals(new Pair(21325, 8497))) {
            // The three entries carrying FOUR_K_USB_OUTPUT_UNAVAILABLE are the only ones that pass
            // Boolean.FALSE and false as the second and third arguments.
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131, Boolean.FALSE, false, false, 8000, false, false, false, SetsKt.setOf(CaptureWarning.FOUR_K_USB_OUTPUT_UNAVAILABLE));
        }
        if (idPair.equals(new Pair(13407, 8496))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130, Boolean.FALSE, false, false, 8000, false, false, false, SetsKt.setOf(CaptureWarning.FOUR_K_USB_OUTPUT_UNAVAILABLE));
        }
        if (idPair.equals(new Pair(13407, 8497))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131, Boolean.FALSE, false, false, 8000, false, false, false, SetsKt.setOf(CaptureWarning.FOUR_K_USB_OUTPUT_UNAVAILABLE));
        }
        if (idPair.equals(new Pair(13407, 8498))) {
            return new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2130S, null, true, true, 15000, false, false, false, SetsKt.setOf(new CaptureWarning[]{CaptureWarning.VARIABLE_4K60, CaptureWarning.FOUR_K_RECORDING_UNVERIFIED}));
        }
        // The last pair is checked inside the return statement itself; any other pair falls
        // through to DEFAULT.
        return idPair.equals(new Pair(13407, 8499)) ? new CaptureCardCompatibilityPolicy(ChipsetFamily.MACROSILICON_MS2131S, null, true, true, 15000, false, false, false, SetsKt.setOf(CaptureWarning.FOUR_K_RECORDING_UNVERIFIED)) : DEFAULT;
    }

}
