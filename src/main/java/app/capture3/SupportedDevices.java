/*
 * Fixed set of seven chipset families built at class load. MACROSILICON_MS2130,
 * MACROSILICON_MS2131, MACROSILICON_MS2130_SHARED_IDENTITY and UNKNOWN, which DeviceQuirks can
 * return, are not in it.
 */
package app.capture3;

import java.util.Set;

public abstract class SupportedDevices {
    public static final Set supportedModels;

    static {
        supportedModels = kotlin.collections.ArraysKt.toSet(new ChipsetFamily[]{ChipsetFamily.REALTEK_SAV2503, ChipsetFamily.REALTEK_SAV2505, ChipsetFamily.AVERMEDIA_GC553_PRO, ChipsetFamily.ITE_UGREEN_25173, ChipsetFamily.ITE_USB_9339, ChipsetFamily.MACROSILICON_MS2130S, ChipsetFamily.MACROSILICON_MS2131S});
    }
}
